/*
 * Row holder for list adapters. It inflates a row layout once, stores itself as the row's tag, and
 * caches child views by id in a SparseArray so repeated lookups skip findViewById. get is the
 * entry point: with no recycled view it builds a new holder, otherwise it returns the holder
 * stored in the recycled view's tag. The constructor also sizes four image views into squares, so
 * every layout passed in must contain image1 to image4 whose parents are LinearLayouts. setText,
 * setImageResource and setImageGlide return the holder so calls can be chained.
 */
package com.yf.nn.showUserInfo.videocutappendtest.musiclibadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yf.nn.R;

public class MtjBaseViewHolder {
    /**
     * Maps a view id to its view and is filled lazily by getView.
     */
    private SparseArray<View> mViews;//存放控件的集合

    private LinearLayout linearLayout1,linearLayout2,linearLayout3,linearLayout4;
    private Context context;
    private ImageView imageView1,imageView2,imageView3,imageView4;

    private View mConvertView;


    private MtjBaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mViews = new SparseArray<>();
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // attaching the row; the list attaches it itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag must be set here because get reads the holder back from recycled views.
        mConvertView.setTag(this);

        this.context = context;
        // 每张图片的边长：屏幕宽度的四分之一再减20
        int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 4 - 20;
        imageView1 = (ImageView) mConvertView.findViewById(R.id.image1);
        // The cast requires image1's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) imageView1.getLayoutParams(); //取控件imageView当前的布局参数
        linearParams.width = screenWidth;
        linearParams.height = screenWidth;

        imageView1.setLayoutParams(linearParams);
        imageView2 = (ImageView) mConvertView.findViewById(R.id.image2);
        LinearLayout.LayoutParams linearParams2 =(LinearLayout.LayoutParams) imageView2.getLayoutParams(); //取控件imageView当前的布局参数
        linearParams2.width = screenWidth;
        linearParams2.height = screenWidth;
        imageView2.setLayoutParams(linearParams2);

        imageView3 = (ImageView) mConvertView.findViewById(R.id.image3);
        LinearLayout.LayoutParams linearParams3 =(LinearLayout.LayoutParams) imageView3.getLayoutParams(); //取控件imageView当前的布局参数
        linearParams3.width = screenWidth;
        linearParams3.height = screenWidth;
        imageView3.setLayoutParams(linearParams3);

        imageView4 = (ImageView) mConvertView.findViewById(R.id.image4);
        LinearLayout.LayoutParams linearParams4 =(LinearLayout.LayoutParams) imageView4.getLayoutParams(); //取控件imageView当前的布局参数
        linearParams4.width = screenWidth;
        linearParams4.height = screenWidth;
        imageView4.setLayoutParams(linearParams4);

    }

    /**
     * 通过ViewHolder拿到ViewHolder对象
     *
     * @param convertView
     * @param parent
     * @param layoutId
     * @return
     */
    public static MtjBaseViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new MtjBaseViewHolder(context, parent, layoutId);
        } else {
            // Precondition: the recycled view must have been created by this class, otherwise its
            // tag is not a MtjBaseViewHolder and the cast fails.
            return (MtjBaseViewHolder) convertView.getTag();
        }
    }

    /**
     * 通过控件的id找到控件
     *
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // The first lookup of an id searches the row and caches the result, so later calls for
            // the same id read from the SparseArray.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type compiles but throws ClassCastException
        // where the result is assigned.
        return (T) view;
    }

    /**
     * 返回散开的一个View对象
     *
     * @return
     */
    public View getConvertView() {
        return mConvertView;
    }


    /**
     * 为TextView设置字符串
     *
     * @param viewId
     * @param text
     * @return
     */
    public MtjBaseViewHolder setText(int viewId, String text) {
        TextView view = getTextView(viewId);
        view.setText(text);
        return this;
    }


    /**
     * 根据id获取TextView
     *
     * @param viewId
     * @return
     */
    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    /**
     * 根据id获取Button
     *
     * @param viewId
     * @return
     */
    public Button getButton(int viewId) {
        return getView(viewId);
    }

    /**
     * 根据id获取ImageView
     *
     * @param viewId
     * @return
     */
    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    /**
     * 根据id获取ImageButton
     *
     * @param viewId
     * @return
     */
    public ImageButton getImageButton(int viewId) {
        return getView(viewId);
    }

    public LinearLayout getLinearLayout(int viewId){
        return getView(viewId);
    }
    /**
     * 为ImageView设置图片
     *
     * @param viewId
     * @param drawableId
     * @return
     */
    public MtjBaseViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getImageView(viewId);
        view.setImageResource(drawableId);
        return this;
    }


    /**
     * 为ImageView设置图片
     * Glide使用，width与height未使用
     * @param viewId
     * @param uri
     * @return
     */
    public MtjBaseViewHolder setImageGlide(int viewId, String uri, int defImg, int width, int height) {
        // defImg is shown while the image loads. The width and height arguments are ignored.
        RequestOptions options = RequestOptions.placeholderOf(defImg);

        Glide.with(context).load(uri).apply(options).into(getImageView(viewId));
        return this;
    }


}
