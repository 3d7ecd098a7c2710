/*
 * A holder for an inflated small monster-item layout rather than a view that draws itself. Callers
 * add getView() to their own hierarchy, then set a resized avatar bitmap and a border drawable
 * through it. Position, user monster id, number and selection are plain bookkeeping fields.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lantario.monter.R;
import com.lantario.utils.Utils;

public class AvatarView extends View {

    private View mView = null;

    private Bitmap mAvatarFull;

    Context mContext;

    private LayoutInflater layoutInflater;

    private int pos;

    private int userMonsterId;

    public ImageView imageViewAvatar;
    public ImageView imageViewBoder;

    private int number;

    private boolean selected;

    public AvatarView(Context context) {
        super(context);
        mContext = context;
        System.gc();
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.monter_item_small, null);
        imageViewAvatar = (ImageView) mView
                .findViewById(R.id.monter_imageView_avatar_small);
        imageViewBoder = (ImageView) mView
                .findViewById(R.id.monter_imageView_boder_small);
    }

    /**
     * Overrides View.setVisibility so it applies to the inflated layout, not to this holder View.
     */
    public void setVisibility(int v) {
        mView.setVisibility(v);
    }

    /**
     * Only a resized copy is shown. The full-size bitmap is kept separately through setAvatarFull.
     */
    public void setAvatar(Bitmap bm) {
        Bitmap bitmap=Utils.getResizedBitmap(bm);
        imageViewAvatar.setImageBitmap(bitmap);
    }

    /**
     * The value -1 hides the border; any other value is used as a drawable resource id.
     */
    public void setBoder(int bm) {
        if (bm == -1) {
            imageViewBoder.setVisibility(View.INVISIBLE);
        } else {
            imageViewBoder.setVisibility(View.VISIBLE);
            imageViewBoder.setImageResource(bm);
        }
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

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getUserMonsterId() {
        return userMonsterId;
    }

    public void setUserMonsterId(int userMonsterId) {
        this.userMonsterId = userMonsterId;
    }

    /**
     * isSelected and setSelected replace View's selected state with a plain field and never call
     * super, so selecting an item does not change how any view is drawn.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
