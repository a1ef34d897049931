/*
 * Lays out a detail page as a RecyclerView list built from a shared list of string-keyed maps,
 * with title, content, picture, count and comment rows. Flag entries in each map decide the row
 * kind. getItemViewType turns those flags into one of four view types, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder fills it from the same map. On a comment
 * written by the current member, the delete button posts to the server through RetrofitWrapper. On
 * a success code it removes that row from the shared list and refreshes the adapter. Pictures load
 * through Glide and commenter avatars through the Universal Image Loader singleton.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction.DynamicStateDetailsActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 动态详情
 **/
public class DynamicStateDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be a BasicActivity by the time a delete reply arrives, since deleteComments casts it to
     * show toasts; it is also used for Glide, resources and image loader setup.
     */
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's own list, kept by reference, so a removal done in deleteComments changes the
     * caller's list too; each map is one row.
     */
    private List<HashMap<String, Object>> data;
    /**
     * Singleton used only for comment avatars; it is initialised with a default configuration
     * inside onBindViewHolder before each display.
     */
    private ImageLoader imageLoader;

    /**
     * Row kinds whose ordinals 0 to 3 serve as the int view types: ITEM1 covers both title and
     * content rows, ITEM2 pictures, ITEM3 counts and ITEM4 comments.
     */
    public enum ITEM_TYPE {
        ITEM1,
        ITEM2,
        ITEM3,
        ITEM4
    }

    public DynamicStateDetailsAdapter(Context context, List<HashMap<String, Object>> data) {
        this.data = data;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Any view type other than the first three ordinals falls through to the comment layout, so
     * ITEM4 needs no branch of its own.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM1.ordinal()) {
            return new TitleViewHolder(mLayoutInflater.inflate(R.layout.item_dynamicstate_details_title, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM2.ordinal()) {
            return new ImageViewHolder(mLayoutInflater.inflate(R.layout.item_dynamicstate_details_image, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM3.ordinal()) {
            return new ReadCountViewHolder(mLayoutInflater.inflate(R.layout.item_dynamicstate_details_read_comment, parent, false));
        }
        return new CommentViewHolder(mLayoutInflater.inflate(R.layout.item_dynamicstate_details, parent, false));
    }

    /**
     * Flags are tested in a fixed order and the first true one wins, so a map marked both istitle
     * and isurl becomes a title row. A map with none of these flags true is a comment row.
     */
    @Override
    public int getItemViewType(int position) {
        HashMap<String, Object> map = data.get(position);
        // Boolean.valueOf on the string form is true only for "true" in any letter case, so a flag
        // may be stored as a Boolean or a String; a value like "1" counts as false.
        if (map.get("istitle") != null && Boolean.valueOf(String.valueOf(map.get("istitle"))))
            return ITEM_TYPE.ITEM1.ordinal();
        else if (map.get("iscontent") != null && Boolean.valueOf(String.valueOf(map.get("iscontent"))))
            return ITEM_TYPE.ITEM1.ordinal();
        else if (map.get("isurl") != null && Boolean.valueOf(String.valueOf(map.get("isurl"))))
            return ITEM_TYPE.ITEM2.ordinal();
        else if (map.get("isReadCount") != null && Boolean.valueOf(String.valueOf(map.get("isReadCount"))))
            return ITEM_TYPE.ITEM3.ordinal();
        else
            return ITEM_TYPE.ITEM4.ordinal();
    }

    /**
     * Each branch sets every visibility and text size it touches in both states, because holders
     * are recycled between rows of the same type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HashMap<String, Object> map = data.get(position);
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).tv_title.setText(String.valueOf(map.get("title")));
            // istitle must be stored as a real Boolean here because it is cast directly. A title
            // row gets 25sp text with time, department and divider shown, while a content row gets
            // 15sp text with them hidden.
            if (map.get("istitle") != null && (boolean) map.get("istitle")) {
                // time must be present. A non-empty time must be at least 10 characters long and
                // keeps only its first 10, so a 19-character timestamp shows just its leading 10.
                String timeStr = map.get("time").toString();
                if (!timeStr.equals("")) {
                    timeStr = timeStr.substring(0, 10);
                }
                ((TitleViewHolder) holder).time.setText(timeStr);
                ((TitleViewHolder) holder).time.setVisibility(View.VISIBLE);
                // deptname must be present, since toString is called on it directly.
                String departmentStr = map.get("deptname").toString();
                ((TitleViewHolder) holder).department.setText(departmentStr);
                ((TitleViewHolder) holder).department.setVisibility(View.VISIBLE);
                ((TitleViewHolder) holder).tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                ((TitleViewHolder) holder).divider.setVisibility(View.VISIBLE);
            } else {
                ((TitleViewHolder) holder).time.setVisibility(View.GONE);
                ((TitleViewHolder) holder).department.setVisibility(View.GONE);
                ((TitleViewHolder) holder).tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                ((TitleViewHolder) holder).divider.setVisibility(View.GONE);
            }
        } else if (holder instanceof ImageViewHolder) {
            // The null check is separate because String.valueOf(null) gives the text "null", which
            // is not blank. Any present url value must be a String array, as it is cast below.
            Object previewPic = map.get("url");
            boolean isBlankString = StringUtil.isBlank(String.valueOf(previewPic));
            if (previewPic != null && !isBlankString) {
                String[] urls = (String[]) map.get("url");
                if (urls != null && urls.length > 0) {
                    String url;
                    ImageView imageView;
                    ((ImageViewHolder) holder).iv_pic1.setVisibility(View.INVISIBLE);
                    ((ImageViewHolder) holder).iv_pic2.setVisibility(View.INVISIBLE);
                    ((ImageViewHolder) holder).iv_pic3.setVisibility(View.INVISIBLE);
                    // At most three pictures are shown, one per slot in index order, and an empty
                    // entry leaves its slot invisible. For example, urls {"a", "", "c"} show a in
                    // the first slot, nothing in the second and c in the third.
                    for (int i = 0; i < urls.length && i < 3; i++) {
                        if (!urls[i].equals("")) {
                            imageView = null;
                            // Each stored path is relative and is appended to a fixed server base
                            // address.
                            url = "https://party.example/" + urls[i];
                            if (i == 0) {
                                imageView = ((ImageViewHolder) holder).iv_pic1;
                                ((ImageViewHolder) holder).iv_pic2.setVisibility(View.INVISIBLE);
                                ((ImageViewHolder) holder).iv_pic3.setVisibility(View.INVISIBLE);
                            } else if (i == 1) {
                                imageView = ((ImageViewHolder) holder).iv_pic2;
                                ((ImageViewHolder) holder).iv_pic3.setVisibility(View.INVISIBLE);
                            } else if (i == 2) {
                                imageView = ((ImageViewHolder) holder).iv_pic3;
                            }
                            imageView.setVisibility(View.VISIBLE);
                            // The same fallback picture is shown while loading and when loading
                            // fails.
                            Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.mipmap.default_pic_loadfail).error(R.mipmap.default_pic_loadfail))
                                    .into(imageView);
                        }
                    }
                }
            }
        } else if (holder instanceof ReadCountViewHolder) {
            ((ReadCountViewHolder) holder).tv_readed_count.setText(String.valueOf(map.get("readCount")));
            ((ReadCountViewHolder) holder).tv_comment_count.setText(String.valueOf(map.get("commentCount")));
            ((ReadCountViewHolder) holder).tv_enjoy_count.setText(String.valueOf(map.get("pointCount")));
        } else {
            // A missing icon still yields a URL ending in the text "null", since concatenation
            // turns null into that word. The default head is set before loading, so a recycled row
            // does not keep the previous commenter's avatar.
            String iconUrl = "https://party.example/" + map.get("icon");
            ((CommentViewHolder) holder).iv_head.setTag(iconUrl);
            ((CommentViewHolder) holder).iv_head.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_head));
            if (iconUrl.equals(((CommentViewHolder) holder).iv_head.getTag().toString())) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
                imageLoader.displayImage(iconUrl, ((CommentViewHolder) holder).iv_head);
            }
            ((CommentViewHolder) holder).tv_name.setText(String.valueOf(map.get("username")));
            // createTime is shown as stored, without the 10-character trim applied to the title
            // row's time.
            String createTime = String.valueOf(map.get("createTime"));
            ((CommentViewHolder) holder).tv_time.setText(createTime);
            ((CommentViewHolder) holder).tv_comment_content.setText(String.valueOf(map.get("commentContent")));

            // userId must be present. The delete button shows only when userId equals the current
            // member id from UserInfo, and INVISIBLE rather than GONE keeps the row layout the
            // same for every comment.
            if (map.get("userId").toString().equals(UserInfo.getInstance().getMemberId())) {
                ((CommentViewHolder) holder).delete.setVisibility(View.VISIBLE);
            } else {
                ((CommentViewHolder) holder).delete.setVisibility(View.INVISIBLE);
            }
            ((CommentViewHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map and position are captured at bind time, and id and articleId must
                    // both be present in the map.
                    deleteComments(map.get("id").toString(), map.get("articleId").toString(), position);
                }
            });
        }
    }

    /**
     * Counts every row kind, so the size includes title, content, picture and count rows as well
     * as comments.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Posts the comment id and article id, with the token appended to the path. On success it
     * removes the comment row with this id from the shared list. context must be a BasicActivity, because
     * toasts are shown through it.
     */
    private void deleteComments(final String id, String articleId, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("articleId", articleId);
        String url = "articlecomment/delete" + CommonUtil.encodeMtoken();
        Call<Object> call = RetrofitWrapper.getInstance(context).getApiService().deleteArticalComments(url, map);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Object repos = response.body();
                // The body is turned back into JSON text so its code field can be read with
                // org.json.
                String s_response = JsonUtil.toJson(repos);
                Log.v("s_response", s_response);

                try {
                    JSONObject obj = new JSONObject(s_response);
                    String code = obj.getString("code");
                    // Only the exact text "0.0" counts as success. Any other value, including "0",
                    // shows the failure toast and leaves the list unchanged.
                    if ("0.0".equals(code)) {
                        ((BasicActivity) context).showToast("删除成功");
                        // Only comment rows are matched, so a title or picture row carrying the
                        // same id is never removed, and the loop stops at the first match.
                        for (int i = 0; i < data.size(); i++) {
                            if (getItemViewType(i) == ITEM_TYPE.ITEM4.ordinal() && id.equals(String.valueOf(data.get(i).get("id")))) {
                                data.remove(i);
                                break;
                            }
                        }
                        // A full refresh rebinds every visible row, so delete listeners are
                        // recreated with positions that match the shortened list.
                        notifyDataSetChanged();
                    } else {
                        ((BasicActivity) context).showToast("删除失败");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or has no code field is only logged, and no
                    // toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Network or conversion failures show the generic network failure string.
                t.printStackTrace();
                ((BasicActivity) context).showToast(context.getResources().getString(R.string.network_data_failure));
            }
        });
    }

    /**
     * Holds the three picture slots of a picture row, each capped in size when the holder is
     * built.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_image;
        ImageView iv_pic1;
        ImageView iv_pic2;
        ImageView iv_pic3;

        public ImageViewHolder(final View view) {
            super(view);

            DisplayMetrics dm = new DisplayMetrics();
            int height = dm.heightPixels;
            int width = dm.widthPixels;

            layout_image = view.findViewById(R.id.layout_image);
            iv_pic1 = view.findViewById(R.id.iv_pic1);
            iv_pic2 = view.findViewById(R.id.iv_pic2);
            iv_pic3 = view.findViewById(R.id.iv_pic3);

            // The width cap is the screen width minus one default_20 dimension, and the height cap
            // is 0.6 of the screen width. On a 1080-pixel-wide screen, for example, each picture
            // is at most 648 pixels tall.
            int maxWidth = (int) (CommonUtil.getScreenWidthPx() - context.getResources().getDimension(R.dimen.default_20));
            int maxHeight = (int) (CommonUtil.getScreenWidthPx() * 0.6);
            iv_pic1.setMaxWidth(maxWidth);
            iv_pic1.setMaxHeight(maxHeight);
            iv_pic2.setMaxWidth(maxWidth);
            iv_pic2.setMaxHeight(maxHeight);
            iv_pic3.setMaxWidth(maxWidth);
            iv_pic3.setMaxHeight(maxHeight);
        }
    }

    /**
     * Shared by title rows and content rows; onBindViewHolder switches its style for each row.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_title;
        TextView tv_title;
        TextView time;
        TextView department;
        View divider;

        public TitleViewHolder(final View view) {
            super(view);

            layout_title = view.findViewById(R.id.layout_title);
            tv_title = view.findViewById(R.id.tv_title);
            time = view.findViewById(R.id.time);
            department = view.findViewById(R.id.department);
            divider = view.findViewById(R.id.divider);
        }
    }

    /**
     * Holder for comment rows; onBindViewHolder uses only the avatar, name, time, comment text and
     * delete views.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_title;
        LinearLayout layout_content;
        LinearLayout layout_image;
        LinearLayout layout_read_comment, layout_comment;
        TextView tv_title;
        TextView tv_content;
        TextView time;
        TextView department;
        ImageView iv_pic1;
        ImageView iv_pic2;
        ImageView iv_pic3;
        TextView tv_readed_count, tv_comment_count, tv_enjoy_count;
        ImageView iv_head;
        TextView tv_name, tv_comment_content, tv_time;
        ImageView delete;

        public CommentViewHolder(final View view) {
            super(view);

            layout_title = view.findViewById(R.id.layout_title);
            layout_content = view.findViewById(R.id.layout_content);
            layout_image = view.findViewById(R.id.layout_image);
            layout_read_comment = view.findViewById(R.id.layout_read_comment);
            layout_comment = view.findViewById(R.id.layout_comment);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            iv_pic1 = view.findViewById(R.id.iv_pic1);
            iv_pic2 = view.findViewById(R.id.iv_pic2);
            iv_pic3 = view.findViewById(R.id.iv_pic3);
            tv_readed_count = view.findViewById(R.id.tv_readed_count);
            tv_comment_count = view.findViewById(R.id.tv_comment_count);
            tv_enjoy_count = view.findViewById(R.id.tv_enjoy_count);

            tv_name = view.findViewById(R.id.tv_name);
            tv_comment_content = view.findViewById(R.id.tv_comment_content);
            tv_time = view.findViewById(R.id.tv_time);
            iv_head = view.findViewById(R.id.iv_head);

            delete = view.findViewById(R.id.delete);
        }
    }

    /**
     * Holder for the count row, showing the readCount, commentCount and pointCount values.
     */
    class ReadCountViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_read_comment;
        TextView tv_readed_count, tv_comment_count, tv_enjoy_count;

        public ReadCountViewHolder(final View view) {
            super(view);

            layout_read_comment = view.findViewById(R.id.layout_read_comment);
            tv_readed_count = view.findViewById(R.id.tv_readed_count);
            tv_comment_count = view.findViewById(R.id.tv_comment_count);
            tv_enjoy_count = view.findViewById(R.id.tv_enjoy_count);
        }
    }

    /**
     * Opens DynamicStateDetailsActivity with no extras, whichever view was clicked.
     */
    private class ItemClickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, DynamicStateDetailsActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Callback that receives the clicked row position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
