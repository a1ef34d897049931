/*
 * Shows a list of sub-organisation entries that the previous screen passes in the "NextList"
 * extra, and opens the contact screen from it. initView reads that list and hands it to
 * NextAddressBookAdapter inside a vertical RecyclerView with dividers. Tapping a row sends that
 * row's manager code as "orgCode" to ContactActivity. The back arrow closes the screen, and the
 * header image opens ContactActivity with an empty "orgCode". The annotated views and onClick are
 * wired by NextAddressActivity_ViewBinding.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.entity.OrglistBean;
import com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.adapter.ContactActivity;
import com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.adapter.NextAddressBookAdapter;

import java.util.ArrayList;
import java.util.List;

//下级通讯录界面
public class NextAddressActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    ImageView btnBack;

    @BindView(R.id.address_book_id)
    TextView addressBookId;

    @BindView(R.id.address_book_image)
    ImageView addressBookImage;

    @BindView(R.id.address_book_view)
    RecyclerView addressBookView;

    NextAddressBookAdapter nextAddressBookAdapter;
    /**
     * The click listener indexes this field with the adapter position, so it must stay the same
     * list that initView gives to the adapter.
     */
    List<OrglistBean.DataDTO.OrgListDTO.ChildrenDTOX.ChildrenDTO> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.address_book;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The cast is unchecked: whatever Serializable the sender stored under "NextList" is taken
        // as this list type.
        list = (List<OrglistBean.DataDTO.OrgListDTO.ChildrenDTOX.ChildrenDTO>) getIntent().getSerializableExtra("NextList");
        //上一界面跳转过来会列表数据进行显示
        btnBack.setVisibility(View.VISIBLE);
        nextAddressBookAdapter = new NextAddressBookAdapter(R.layout.address_book_item, list);
        addressBookView.setLayoutManager(new LinearLayoutManager(mContext));
        addressBookView.setAdapter(nextAddressBookAdapter);
        addressBookView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        // The position comes from the adapter built on list, so list.get(position) is the entry
        // that was tapped.
        nextAddressBookAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(NextAddressActivity.this, ContactActivity.class);
            intent.putExtra("orgCode", list.get(position).getManagerCode());
            startActivity(intent);
        });

    }

    @OnClick({R.id.btn_back, R.id.address_book_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.address_book_image:
                //进入联系人界面，不限定组织
                Intent intent = new Intent(this, ContactActivity.class);
                // An empty orgCode, unlike a row's manager code, asks ContactActivity for contacts
                // of no particular organisation.
                intent.putExtra("orgCode", "");
                startActivity(intent);
                break;
        }
    }
}
