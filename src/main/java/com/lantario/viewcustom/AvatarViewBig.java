/*
 * A holder for an inflated friend-item layout whose avatar, border and level text are set through
 * its methods; callers attach getView() themselves. Both constructors inflate the layout and apply
 * custom fonts to it. The two-argument constructor also hides the level text. setNewMonster shows
 * a red "new" label in the level slot, while setLv writes "lv." plus the number.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantario.monter.R;
import com.lantario.utils.Utils;

public class AvatarViewBig extends View implements View.OnClickListener {

    public View mView = null;

    private Bitmap mAvatarFull;

    Context mContext;

    private LayoutInflater layoutInflater;

    ImageView imageViewAvatar;
    public ImageView imageViewBoder;

    public AvatarViewBig(Context context) {
        super(context);
        mContext = context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.monter_item_friend, null);
        imageViewAvatar = (ImageView) mView
                .findViewById(R.id.monter_imageView_avatar);
        imageViewBoder = (ImageView) mView
                .findViewById(R.id.monter_imageView_boder);
        //reset font
        Utils.setFontlayout(mView, mContext.getAssets());
    }

    /**
     * The type argument is never read. This constructor's only difference is that the level text
     * starts out invisible.
     */
    public AvatarViewBig(Context context, int type) {
        super(context);
        mContext = context;
        System.gc();
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.monter_item_friend, null);
        imageViewAvatar = (ImageView) mView
                .findViewById(R.id.monter_imageView_avatar);
        imageViewBoder = (ImageView) mView
                .findViewById(R.id.monter_imageView_boder);
        TextView txt_level = (TextView) mView.findViewById(R.id.monter_txt_level);
        txt_level.setVisibility(View.INVISIBLE);
        //reset font
        Utils.setFontlayout(mView, mContext.getAssets());
    }
    @Override
    public void onClick(View view) {
    }

    public void setNewMonster() {
        TextView txt_level = (TextView) mView.findViewById(R.id.monter_txt_level);
        txt_level.setVisibility(View.VISIBLE);
        txt_level.setText(R.string.news_is_new_text);
        txt_level.setTextColor(Color.RED);
    }
    /**
     * Only the text changes, not its visibility. For example, setLv(5) shows "lv.5", but the text
     * stays hidden on a view from the two-argument constructor unless setNewMonster has made it
     * visible.
     */
    public void setLv(int lv) {
        TextView txt_level = (TextView) mView.findViewById(R.id.monter_txt_level);
        txt_level.setText("lv." + lv);
    }

    /**
     * Shows a copy resized by Utils.getResizedBitmapAvatar. The original is kept only through
     * setAvatarFull.
     */
    public void setAvatar(Bitmap bm) {
        imageViewAvatar.setImageBitmap(Utils.getResizedBitmapAvatar(bm));
    }

    /**
     * Sets the border as a background resource and treats no value specially, unlike
     * AvatarView.setBoder.
     */
    public void setBoder(int bm) {
        imageViewBoder.setBackgroundResource(bm);
    }

    public void setAvatarFull(Bitmap bm) {
        mAvatarFull = bm;
    }

    public Bitmap getAvatarFull() {
        return mAvatarFull;
    }

    public View getView() {
        return mView;
    }
}
