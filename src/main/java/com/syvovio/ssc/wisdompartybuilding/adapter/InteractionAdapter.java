/*
 * Binds interaction posts, each held as a map with string keys, into rows showing an avatar, up to
 * three preview pictures, the title, author, read, comment and like counts, and a formatted time.
 * Tapping a row starts DynamicStateDetailsActivity with the post's id. The avatar is loaded
 * through the Universal Image Loader singleton and the preview pictures through Glide, and both
 * join their paths onto the same fixed server base URL.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction.DynamicStateDetailsActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CircularImageView;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.jsoup.helper.StringUtil;

/**
 * 主题互动适配器
 */
public class InteractionAdapter extends RecyclerView.Adapter<InteractionAdapter.ViewHolder> {

    /**
     * Each map is one post; onBindViewHolder reads the keys icon, url, previewPic, title,
     * username, readCount, commentCount, pointCount, createTime and id.
     */
    private List<HashMap<String, Object>> data;
    private Context context;
    /**
     * The process-wide Universal Image Loader instance, which displays only the avatar.
     */
    private ImageLoader imageLoader;
    private MySettingsAdapter.OnItemClickListener onItemClickListener;

    public InteractionAdapter(Context context, List<HashMap<String, Object>> data) {
        this.data = data;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interaction, parent, false);
        return new ViewHolder(v);
    }

    public void setOnItemClickListener(MySettingsAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final HashMap<String, Object> map = data.get(position);
        // displayImage needs the loader to be initialized, and these lines make sure of that
        // before the first avatar is shown.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(configuration);

        String imageUrl = "https://portal.example/";
        // String.valueOf turns a missing icon into the text "null", which is then appended to the
        // base URL.
        imageUrl += String.valueOf(map.get("icon"));
        imageLoader.displayImage(imageUrl, holder.iv_head);
        // The "url" value must be a JSONArray or null, or this cast throws.
        JSONArray urlPics = (JSONArray) map.get("url");
        Object previewPic = map.get("previewPic");
        // String.valueOf(null) gives "null", which is not blank, so the next line checks for null
        // separately.
        boolean isBlankString = StringUtil.isBlank(String.valueOf(previewPic));
        if (previewPic == null || isBlankString) {
            holder.iv_pic1.setVisibility(View.GONE);
            holder.iv_pic2.setVisibility(View.GONE);
            holder.iv_pic3.setVisibility(View.GONE);
        } else {
            // A non-blank previewPic must be a String array, or this cast throws.
            String[] urls = (String[]) map.get("previewPic");
            // Holders are reused, so all three picture views are hidden first and then shown only
            // for entries present in this post.
            holder.iv_pic1.setVisibility(View.GONE);
            holder.iv_pic2.setVisibility(View.GONE);
            holder.iv_pic3.setVisibility(View.GONE);
            if (urls != null && urls.length > 0) {
                // Only three image views exist, so entries past the third are not shown.
                for (int i = 0; i < urls.length && i < 3; i++) {
                    // Empty entries are skipped, and their view stays GONE; entries ["", "b"] show
                    // only the second view, with the third INVISIBLE.
                    if (!urls[i].equals("")) {
                        String url = "https://portal.example/";
                        url += urls[i];
                        ImageView imageView = null;
                        // Each shown picture makes the later views INVISIBLE so they keep their
                        // space: ["a"] shows the first view with the second and third INVISIBLE,
                        // and ["a","b"] shows two with the third INVISIBLE.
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
                        // i is below 3 here, so one of the three branches above has always
                        // assigned the view.
                        imageView.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(url)
                                .apply(new RequestOptions()
                                        .placeholder(R.mipmap.default_pic_loadfail)
                                        .error(R.mipmap.default_pic_loadfail).centerCrop())
                                .into(imageView);
                    }
                }
            }

        }
        // Concatenating with "" turns a missing value into the text "null" rather than throwing.
        holder.tv_title.setText(String.valueOf("" + map.get("title")));
        holder.tv_name.setText(String.valueOf("" + map.get("username")));
        holder.tv_readed_count.setText(String.valueOf("" + map.get("readCount")));
        holder.tv_comment_count.setText(String.valueOf("" + map.get("commentCount")));
        holder.tv_enjoy_count.setText(String.valueOf("" + map.get("pointCount")));
        // If parsing throws, the raw createTime string (or "null") is shown instead.
        String time = String.valueOf(map.get("createTime"));
        try {
            time = CommonUtil.parseDate(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.tv_time.setText(time);

        holder.layout_item_interaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is passed as a string; a missing id is sent as "null".
                showDetails(String.valueOf("" + String.valueOf(map.get("id"))));
            }
        });
    }

    /**
     * Starts the detail screen from the adapter's context, passing the post id under the extra key
     * "id".
     */
    private void showDetails(String id) {
        Intent intent = new Intent(context, DynamicStateDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's text, avatar, picture and root views once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_title, tv_readed_count, tv_comment_count, tv_enjoy_count, tv_time;
        CircularImageView iv_head;
        ImageView iv_pic1, iv_pic2, iv_pic3;
        LinearLayout layout_item_interaction;

        public ViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_readed_count = (TextView) view.findViewById(R.id.tv_readed_count);
            tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
            tv_enjoy_count = (TextView) view.findViewById(R.id.tv_enjoy_count);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            iv_head = (CircularImageView) view.findViewById(R.id.iv_head);
            iv_pic1 = (ImageView) view.findViewById(R.id.iv_pic1);
            iv_pic2 = (ImageView) view.findViewById(R.id.iv_pic2);
            iv_pic3 = (ImageView) view.findViewById(R.id.iv_pic3);
            layout_item_interaction = (LinearLayout) view.findViewById(R.id.layout_item_interaction);
        }
    }

}
