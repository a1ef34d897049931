/*
 * Renders a RecommendItem feed in two row layouts: a multi-picture row with up to three images and
 * a label derived from the item's type, and a common row with one preview image and the item's
 * tag. getItemViewType chooses the multi-picture layout only for a group-2 item at position 0;
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder branches on the holder
 * class. A RequestOptions object built once in the constructor gives every image load rounded
 * corners, placeholder and error images, and a 300-pixel size. Row taps are forwarded to an
 * optional OnItemClickListener together with the bound position.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.RecommendItem;
import com.syvovio.ssc.wisdompartybuilding.myInterface.OnItemClickListener;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type constants; any type other than MULTI_PIC is inflated as the common row.
     */
    private final int MULTI_PIC = 0;
    private final int COMMON_ITEM = 1;
    private OnItemClickListener onItemClickListener;

    private Context mContext;
    private List<RecommendItem> recommendItems;
    /**
     * Shared by every Glide load in this adapter so that all images get the same transform and
     * sizing.
     */
    RequestOptions options;

    public HomeAdapter(Context context, List<RecommendItem> items) {
        mContext = context;
        recommendItems = items;

        // The corner radius is 8 dp converted to device pixels, so corners look the same on
        // screens of different density.
        RoundedCorners roundedCorners = new RoundedCorners(UIUtil.dip2px(mContext, 8));
        // bitmapTransform installs the rounded corners as the only transform; the image is decoded
        // at 300×300 pixels.
        options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.default_pic)
                .error(R.mipmap.default_pic_loadfail)
                .override(300, 300);
    }

    @Override
    public int getItemViewType(int position) {
        // Both conditions are needed: in a list of two group-2 items, position 0 gets MULTI_PIC
        // and position 1 gets COMMON_ITEM.
        if (recommendItems.get(position).getGroup() == 2  && position == 0) return MULTI_PIC; //第2组的第一条以多图展示
        return COMMON_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == MULTI_PIC) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_multi_pic, viewGroup, false);
            return new MultiPicHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_common, viewGroup, false);
        return new CommonHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RecommendItem recommendItem = recommendItems.get(position);
        if (viewHolder instanceof MultiPicHolder) {
            final MultiPicHolder holder = (MultiPicHolder) viewHolder;
            holder.title.setText(recommendItem.getTitle());
            holder.party.setText(recommendItem.getDeptName());
            // A non-null createTime must have at least ten characters, of which the first ten (the
            // date part) are shown; a null value shows an empty string.
            if (recommendItem.getCreateTime() != null) {
                holder.time.setText(recommendItem.getCreateTime().substring(0, 10));
            } else {
                holder.time.setText("");
            }
            setLable(recommendItem, holder.lable);
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(v, position);
                }
            });
            // Picture strings are split into a URL list by CommonUtil; in this branch they are
            // used as given, without a base-URL prefix.
            List<String> urls = new CommonUtil().previewPicParser(recommendItem.getPreviewPic());
            //多图条目改用正文图片
            if (recommendItem.getGroup() == 2 && position == 0) {
                Log.d("devtag", "getContentPic = "+recommendItem.getContentPic());
                urls = new CommonUtil().previewPicParser(recommendItem.getContentPic());
                Log.d("devtag", "urls = "+ Arrays.toString(urls.toArray()));
            }

            // Caps the loop at the three image views: five URLs load three images, and two URLs
            // load two and leave the third view untouched.
            int loopCount = urls.size() > 3 ? 3 : urls.size();
            for (int i = 0; i < loopCount; i++) {
                if (i == 0) {
                    Glide.with(mContext)
                            .load(urls.get(i))
                            .apply(options)
                            .into(holder.imageView1);
                } else if (i == 1) {
                    Glide.with(mContext)
                            .load(urls.get(i))
                            .apply(options)
                            .into(holder.imageView2);
                } else if (i == 2) {
                    Glide.with(mContext)
                            .load(urls.get(i))
                            .apply(options)
                            .into(holder.imageView3);
                }
            }
        } else if (viewHolder instanceof CommonHolder) {
            CommonHolder holder = (CommonHolder) viewHolder;
            holder.title.setText(recommendItem.getTitle());
            holder.party.setText(recommendItem.getDeptName());
            if (recommendItem.getCreateTime() != null) {
                holder.time.setText(recommendItem.getCreateTime().substring(0, 10));
            } else {
                holder.time.setText("");
            }
            // A null or empty tag hides the label with INVISIBLE, which keeps its space so the row
            // layout does not shift.
            if (TextUtils.isEmpty(recommendItem.getTag())) {
                holder.lable.setVisibility(View.INVISIBLE);
            } else {
                holder.lable.setVisibility(View.VISIBLE);
                holder.lable.setText(recommendItem.getTag());
            }
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(v, position);
                }
            });
            String previewPic = recommendItem.getPreviewPic();
            // With no preview string, the image view is removed from the layout with GONE.
            if (!TextUtils.isEmpty(previewPic)) {
                List<String> contentPics = new CommonUtil().previewPicParser(recommendItem.getPreviewPic());
                // The parsed list can still be null or empty even when the string is not; both
                // cases hide the image.
                if (contentPics == null || contentPics.size() <= 0) {
                    holder.imageView.setVisibility(View.GONE);
                } else {
                    holder.imageView.setVisibility(View.VISIBLE);
                    String url = contentPics.get(0);
                    // Relative paths are joined onto the fixed server base URL; a path such as
                    // "upload/a.jpg" gets the prefix, while one starting with "http" is used as it
                    // is.
                    if (!url.startsWith("http")) url = "https://portal.example/" + url;
                    Glide.with(mContext)
                            .load(url)
                            .apply(options)
                            .into(holder.imageView);
                }
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps item types 1 to 7 to fixed section labels; for any other value the view keeps the text
     * it already has.
     */
    private void setLable(RecommendItem recommendItem, TextView view) {
        switch (recommendItem.getType()) {
            case 1:
                view.setText("综合时讯");
                break;
            case 2:
                view.setText("基层动态");
                break;
            case 3:
                view.setText("网上党校");
                break;
            case 4:
                view.setText("先锋典型");
                break;
            case 5:
                view.setText("党务公示");
                break;
            case 6:
                view.setText("党史学习");
                break;
            case 7:
                view.setText("党史动态");
                break;
        }
    }

    /**
     * The listener is read at tap time, so setting it after binding also covers rows already on
     * screen.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing when its size is read.
        return recommendItems == null || recommendItems.size() == 0 ? 0 : recommendItems.size();
    }

    /**
     * Views for the multi-picture layout; its clickable root is a different id from the one in the
     * common layout.
     */
    public class MultiPicHolder extends RecyclerView.ViewHolder {
        View rootLayout;
        TextView title;
        ImageView imageView1, imageView2, imageView3;
        TextView party;
        TextView time;
        TextView lable;

        public MultiPicHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.ll_multi_pic);
            title = itemView.findViewById(R.id.tv_title);
            imageView1 = itemView.findViewById(R.id.iv_multi_pic1);
            imageView2 = itemView.findViewById(R.id.iv_multi_pic2);
            imageView3 = itemView.findViewById(R.id.iv_multi_pic3);
            party = itemView.findViewById(R.id.tv_party);
            time = itemView.findViewById(R.id.tv_time);
            lable = itemView.findViewById(R.id.lable);
        }
    }

    /**
     * Views for the single-picture layout used by every row except the one multi-picture slot.
     */
    public class CommonHolder extends RecyclerView.ViewHolder {
        View rootLayout;
        TextView title;
        ImageView imageView;
        TextView party;
        TextView time;
        TextView lable;

        public CommonHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_recommend_common);
            title = itemView.findViewById(R.id.tv_title);
            imageView = itemView.findViewById(R.id.iv_recommend_pic);
            party = itemView.findViewById(R.id.tv_party);
            time = itemView.findViewById(R.id.tv_time);
            lable = itemView.findViewById(R.id.lable);
        }
    }
}
