/*
 * Shows one module's light apps in a three-column grid and opens the tapped app's file URL in
 * WebviewActivity. The apps and module name come from the constructor, or from the arguments after
 * the system recreates the fragment. initView restores them, subscribes to RxBus and builds the
 * adapter. A MsgEvent with request 10001 swaps in the list stored for the model whose name matches
 * this one and pushes it to the adapter through refreshData.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.fragment.BaseFragment;
import com.syvovio.ssc.wisdompartybuilding.entity.LightAppBean;
import com.syvovio.ssc.wisdompartybuilding.entity.ModleLightAppBean;
import com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.adapter.HtmlDataAdapter;
import com.syvovio.ssc.wisdompartybuilding.module.webview.WebviewActivity;
import com.syvovio.ssc.wisdompartybuilding.rxbus.MsgEvent;
import com.syvovio.ssc.wisdompartybuilding.rxbus.RxBus;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 动态应用
 */
public class IndustrialFragment extends BaseFragment  {

    /**
     * The list that both the adapter and the click handler read; it is replaced, not appended to,
     * when a 10001 event arrives.
     */
    private List<LightAppBean> lightAppList = new ArrayList<>();
    private List<ModleLightAppBean> modleLightAppList = new ArrayList<>();
    @BindView(R.id.recyclerView1)
    RecyclerView recyclerView1;
    HtmlDataAdapter htmlDataAdapter;

    @Override
    protected int getLayout() {
        return R.layout.viwpager_switch_fragment;
    }

    String name;
    int pos;

    /**
     * The system's constructor on recreation; the apps and name come back from the arguments.
     */
    public IndustrialFragment() {
    }

    /**
     * Copies the apps into an ArrayList so the arguments hold a serializable list, and
     * LightAppBean must itself be serializable for that bundle to be saved. pos is kept only in
     * the field.
     */
    public IndustrialFragment(List<LightAppBean> lightAppBeans, String name, int pos) {
        this.lightAppList = lightAppBeans;
        this.name = name;
        this.pos = pos;
        Bundle args = new Bundle();
        args.putSerializable("lightApps", new ArrayList<>(lightAppBeans));
        args.putString("name", name);
        setArguments(args);
    }

    /**
     * Requires initView to have created the adapter, and hands over whatever list lightAppList
     * currently refers to.
     */
    public void refreshData() {
        htmlDataAdapter.setNewData(lightAppList);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // A null name means the no-argument constructor ran, so the fields are read back from the
        // arguments. This has to happen before initRxBus, because the event handler calls
        // name.equals.
        if (name == null) {
            lightAppList = (List<LightAppBean>) getArguments().getSerializable("lightApps");
            name = getArguments().getString("name");
        }
        initRxBus();
        htmlDataAdapter = new HtmlDataAdapter(R.layout.light_app_item, lightAppList);
        recyclerView1.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView1.setAdapter(htmlDataAdapter);
        htmlDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("modleName", name);
                intent.putExtra("name", lightAppList.get(position).getName());
                intent.putExtra("upstate", lightAppList.get(position).isUpState());
                // Apps without a file URL open nothing; otherwise the module name, app name,
                // upState flag and URL travel as extras.
                if(lightAppList.get(position).getFileUrl() != null){
                    intent.putExtra("url", (String) lightAppList.get(position).getFileUrl() );
                    startActivity(intent);
                }
            }
        });
    }

    private void initRxBus() {
        // Events are delivered on the main thread, so the adapter can be updated directly; the
        // subscription is handed to addRxDestroy.
        this.addRxDestroy(RxBus.getInstance().register(MsgEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MsgEvent>() {
            @Override
            public void accept(MsgEvent msgEvent) throws Exception {
                if (msgEvent.getRequest() == 10001) {
                    modleLightAppList = SPUtils.getModelAppList();
                    for(int i=0;i < modleLightAppList.size();i++){
                        // Every model entry whose name matches is applied in turn, so with
                        // duplicate names the last match wins. The old list is cleared before its
                        // reference is replaced.
                        if( name.equals(modleLightAppList.get(i).getName())){
                            if(lightAppList != null){
                                lightAppList.clear();
                            }
                            lightAppList = modleLightAppList.get(i).getLightAppBeans();
                            refreshData();
                        }
                    }

                } else {
                    msgEvent.getRequest();
                }
            }
        }));
    }


}
