/*
 * Binds one evaluation entry per list row. Each row gets user name, content and time text, a
 * rounded avatar loaded through Glide, and a five-image score strip where a score of N switches
 * the first N images to the chosen drawable. The adapter keeps no state beyond what
 * BaseQuickAdapter holds. The library calls convert for each position it shows, and convert writes
 * every view it touches on each call.
 */
package com.garbetix.factorylibrary.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garbetix.baselib.bean.FactoryEvaluateBean;
import com.garbetix.factorylibrary.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class FactoryEvaluateAdapter extends BaseQuickAdapter<FactoryEvaluateBean.ListBean, BaseViewHolder> {
    /**
     * The layout passed in must contain every view id that convert looks up: user_name,
     * pj_content, contact_time, user_head as a RoundedImageView, and pingfen_image0 to
     * pingfen_image4 as ImageViews. Otherwise the lookups and casts in convert fail.
     */
    public FactoryEvaluateAdapter(int layoutId, List<FactoryEvaluateBean.ListBean> data) {
        super(layoutId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FactoryEvaluateBean.ListBean item) {
        helper.setText(R.id.user_name,item.getUsername());
        helper.setText(R.id.pj_content,item.getContent());
        helper.setText(R.id.contact_time,item.getCreatetime());
        // The same default image serves as placeholder while loading, as fallback when getAvatar
        // returns null, and as error image when the load fails, so the avatar slot shows the
        // default image in each of those cases.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.main_default_image)
                .fallback(R.mipmap.main_default_image)
                .error(R.mipmap.main_default_image);
        // mContext is the context field that BaseQuickAdapter provides. Loading into a view
        // through Glide also cancels any earlier load into that same view, which matters when rows
        // are recycled.
        Glide.with(mContext).load(item.getAvatar())
                .apply(options)
                .into((RoundedImageView) helper.getView(R.id.user_head));
        // getNum sets how many of the five images, counted from pingfen_image0, show the chosen
        // drawable. For example, 3 makes images 0 to 2 chosen and images 3 and 4 default. Each
        // case sets all five images because rows are recycled, so a lower score must clear stars
        // left by an earlier, higher one.
        switch (item.getNum()){
            case 1:
                ((ImageView)helper.getView(R.id.pingfen_image0)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image1)).setImageResource(R.mipmap.default_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image2)).setImageResource(R.mipmap.default_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image3)).setImageResource(R.mipmap.default_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image4)).setImageResource(R.mipmap.default_rating_bar_back);

                break;
            case 2:
                ((ImageView)helper.getView(R.id.pingfen_image0)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image1)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image2)).setImageResource(R.mipmap.default_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image3)).setImageResource(R.mipmap.default_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image4)).setImageResource(R.mipmap.default_rating_bar_back);
                break;
            case 3:
                ((ImageView)helper.getView(R.id.pingfen_image0)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image1)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image2)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image3)).setImageResource(R.mipmap.default_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image4)).setImageResource(R.mipmap.default_rating_bar_back);
                break;
            case 4:
                ((ImageView)helper.getView(R.id.pingfen_image0)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image1)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image2)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image3)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image4)).setImageResource(R.mipmap.default_rating_bar_back);
                break;
            case 5:
                ((ImageView)helper.getView(R.id.pingfen_image0)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image1)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image2)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image3)).setImageResource(R.mipmap.chosen_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image4)).setImageResource(R.mipmap.chosen_rating_bar_back);
                break;
            // Any value outside 1 to 5, such as 0, a negative number or 6, shows all five images
            // as default.
            default:
                ((ImageView)helper.getView(R.id.pingfen_image0)).setImageResource(R.mipmap.default_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image1)).setImageResource(R.mipmap.default_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image2)).setImageResource(R.mipmap.default_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image3)).setImageResource(R.mipmap.default_rating_bar_back);
                ((ImageView)helper.getView(R.id.pingfen_image4)).setImageResource(R.mipmap.default_rating_bar_back);
                break;
        }

    }
}
