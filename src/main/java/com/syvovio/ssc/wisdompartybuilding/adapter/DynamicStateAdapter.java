/*
 * Binds a list of post records, each a map of raw values, to cards showing up to three preview
 * images, a title, a review-state label and a formatted time. Tapping the card, its time row or
 * its title opens a details screen for the record's id. The delete icon asks for confirmation,
 * then posts the id to the server and, when the reply's code is "0.0", removes the matching map
 * from the same list the caller passed in and refreshes every row.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction.DynamicStateDetailsActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.ProgressDlg;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicStateAdapter extends RecyclerView.Adapter<DynamicStateAdapter.ViewHolder> {

    /**
     * Held by reference, not copied: deleteItem removes entries from this very list, so the
     * caller's list shrinks too.
     */
    private List<HashMap<String, Object>> data;
    private Context context;
    private MySettingsAdapter.OnItemClickListener onItemClickListener;

    public DynamicStateAdapter(Context context, List<HashMap<String, Object>> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView adds the row itself, so the view must not be attached to the parent here.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_state, parent, false);
        return new ViewHolder(v);
    }
    public void setOnItemClickListener(MySettingsAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final HashMap<String, Object> map = data.get(position);

        // Holders are reused, so all three slots are hidden first; otherwise images from a
        // previously bound row would stay visible.
        holder.iv_pic1.setVisibility(View.GONE);
        holder.iv_pic2.setVisibility(View.GONE);
        holder.iv_pic3.setVisibility(View.GONE);
        Object previewPic = map.get("previewPic");
        // String.valueOf(null) yields the text "null", which is not blank, so the separate null
        // check below is still needed.
        boolean isBlankString = StringUtil.isBlank(String.valueOf(previewPic));
        if (previewPic != null && isBlankString == false) {
            // The value must be a String[]; any other non-blank type throws ClassCastException
            // here.
            String[] urls = (String[]) map.get("previewPic");
            if (urls != null && urls.length > 0) {
                for (int i = 0; i < urls.length; i++) {
                    // Empty entries leave their slot hidden; a null entry would throw here.
                    if (!urls[i].equals("")) {
                        String url = "https://party.example/" + urls[i];

                        ImageView imageView = null;

                        // Each shown slot marks the later slots INVISIBLE so they keep their
                        // space. For ["a", "b"], slots 1 and 2 end VISIBLE and slot 3 INVISIBLE;
                        // for ["", "b"], slot 1 stays GONE, slot 2 is VISIBLE and slot 3
                        // INVISIBLE.
                        if (i == 0) {
                            imageView = holder.iv_pic1;
                            holder.iv_pic2.setVisibility(View.INVISIBLE);
                            holder.iv_pic3.setVisibility(View.INVISIBLE);
                        } else if (i == 1) {
                            imageView = holder.iv_pic2;
                            holder.iv_pic3.setVisibility(View.INVISIBLE);
                        } else if (i == 2) {
                            imageView = holder.iv_pic3;
                        }

                        // only three picture slots are available
                        if (imageView == null) {
                            continue;
                        }

                        imageView.setVisibility(View.VISIBLE);
                        // The same drawable serves as placeholder while loading and as the image
                        // on failure; centerCrop fills the slot.
                        Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.mipmap.default_pic_loadfail).
                                error(R.mipmap.default_pic_loadfail).centerCrop()).into(imageView);
                    }
                }
            }
        }
        // A missing title shows the literal text "null".
        holder.tv_title.setText(String.valueOf(map.get("title")));
        // Only the exact strings "0" and "1" pick the pending and approved labels; anything else,
        // including a missing value read as "null", shows the rejected label in grey.
        String state = "" + map.get("state");
        if ("0".equals(state)) {
            holder.tv_status.setText("【待审核】");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.grey_848ea5));

        } else if ("1".equals(state)) {
            holder.tv_status.setText("【审核通过】");
            holder.tv_status.setTextColor(Color.parseColor("#03d78f"));
        } else {
            holder.tv_status.setText("【未审核通过】");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.grey_848ea5));
        }
        String createTime = String.valueOf(map.get("createTime"));
        // If parsing fails, the raw createTime text is shown unchanged.
        try {
            createTime = CommonUtil.parseDate(createTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tv_time.setText(createTime);

        // Listeners capture this row's position and map, so a confirmed delete acts on the record
        // bound at that time.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("确认删除？")
                        .setMessage("您确认要删除这条动态吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteItem(position, String.valueOf(map.get("id")));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // Does nothing; the dialog closes on its own when a button is pressed.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        })
                        .show();
            }
        });
        // The card, its time row and its title all open the same details screen with the record's
        // id as text.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = String.valueOf(map.get("id"));
                showDetails(id);
            }
        });
        holder.layout_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = String.valueOf(map.get("id"));
                showDetails(id);
            }
        });
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = String.valueOf(map.get("id"));
                showDetails(id);
            }
        });
    }

    /**
     * The id goes in as a String extra under the key "id".
     */
    private void showDetails(String id) {
        Intent intent = new Intent(context, DynamicStateDetailsActivity.class);
        intent.putExtra("id", id);

        context.startActivity(intent);
    }

    /**
     * Shows a progress dialog, sends {"id": id} through the Retrofit API service and handles the
     * reply asynchronously. The row to drop is found by id rather than by position, so a list
     * changed since binding still loses the right entry.
     */
    public void deleteItem(final int position, final String id) {
        final ProgressDlg dialog = new ProgressDlg(context);
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        Call<Object> call = RetrofitWrapper.getInstance(context).getApiService().deleteInteraction(map);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Dismissed before any branch so every exit path below closes the progress dialog.
                dialog.dismiss();
                Object repos = response.body();
                // Retrofit leaves the body null for an unsuccessful HTTP status, so that case is
                // reported as a network failure.
                if (repos == null) {
                    DialogUtil.showToast(context, context.getResources().getString(R.string.network_data_failure));
                    return;
                }
                String s_response = JsonUtil.toJson(repos);
                try {
                    JSONObject js = new JSONObject(s_response);
                    // getString throws JSONException when code is absent, which lands in the catch
                    // and shows the delete-failed toast. Success is only the exact text "0.0"; a
                    // reply of "0" takes the error branch.
                    String code = js.getString("code");
                    if ("0.0".equals(code)) {
                        // Removes only the first map whose id text matches, then stops; duplicates
                        // with the same id stay.
                        for (int i = 0; i < data.size(); i++) {
                            if (id.equals(String.valueOf(data.get(i).get("id")))) {
                                data.remove(i);
                                break;
                            }
                        }
                        // A full refresh rebinds every row, so the positions captured by the click
                        // listeners match the shortened list again.
                        notifyDataSetChanged();
                    } else {
                        // optString gives an empty string when msg is missing, so the toast may be
                        // blank.
                        String msg = js.optString("msg");
                        DialogUtil.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(context, "删除失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Reached on transport errors such as no connection or a timeout; the dialog is
                // closed last here.
                DialogUtil.showToast(context, context.getResources().getString(R.string.network_data_failure));
                Log.v("LH error", String.valueOf(t.getMessage()));
                dialog.dismiss();
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each child view once per inflated row so binding does not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_status, tv_time;
        ImageView iv_pic1, iv_pic2, iv_pic3, iv_delete;
        LinearLayout layout;
        RelativeLayout layout_time;

        public ViewHolder(View view) {
            super(view);

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            iv_pic1 = (ImageView) view.findViewById(R.id.iv_pic1);
            iv_pic2 = (ImageView) view.findViewById(R.id.iv_pic2);
            iv_pic3 = (ImageView) view.findViewById(R.id.iv_pic3);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            layout = (LinearLayout) view.findViewById(R.id.layout_item_dynamic_state);
            layout_time = (RelativeLayout) view.findViewById(R.id.layout_time);
        }
    }

    /**
     * Opens the details screen without any id extra, unlike showDetails.
     */
    private class ItemClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, DynamicStateDetailsActivity.class);
            context.startActivity(intent);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
