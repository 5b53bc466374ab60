/*
 * An image view that works as a checkbox. Styled attributes give it an unchecked drawable, a
 * checked drawable and a starting state. Each click flips the state, swaps the image and tells an
 * optional listener. setChecked changes the state and image without telling the listener.
 */
package com.dravitec.rbuzz.retailerapp.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dravitec.rbuzz.retailerapp.R;

public class CheckBoxImageView extends AppCompatImageView implements View.OnClickListener{
    public int uncheckedResId;
    public int checkedResId;
    public boolean checked;
    public CheckedChangeListener checkedChangeListener;
    public CheckBoxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs,defStyleAttr);
    }

    public CheckBoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // -1 means there is no default style, so initAttributes uses the two-argument
        // obtainStyledAttributes instead of passing a style.
        initAttributes(attrs,-1);
    }
    public final void initAttributes(AttributeSet attrs, int defStyle){
        TypedArray a;
        if (defStyle != -1) a=getContext().obtainStyledAttributes(attrs, R.styleable.CheckBoxImageView,defStyle,0);
        else a=getContext().obtainStyledAttributes(attrs, R.styleable.CheckBoxImageView);
        // The unchecked image defaults to tick_white. The checked image defaults to 0, so it has
        // none unless styled.
        uncheckedResId=a.getResourceId(R.styleable.CheckBoxImageView_imageOff,R.drawable.tick_white);
        checkedResId=a.getResourceId(R.styleable.CheckBoxImageView_imageOn,0);
        checked=a.getBoolean(R.styleable.CheckBoxImageView_isChecked,false);
        a.recycle();//recycle for reuse
        int toSet=checked?checkedResId:uncheckedResId;
        setImageResource(toSet);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        checked=!checked;
        int toSet=checked?checkedResId:uncheckedResId;
        setImageResource(toSet);
        // The listener stays null until setOnCheckedChangeListener is called, so a click before
        // then only swaps the image.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckChanged(this,checked);
        }
    }

    /**
     * Unlike a click, this does not call the listener, so setting the state from code never
     * triggers onCheckChanged.
     */
    public void setChecked(boolean val){
        checked=val;
        int toSet=checked?checkedResId:uncheckedResId;
        setImageResource(toSet);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener){
        checkedChangeListener=listener;
    }

    public interface CheckedChangeListener{
        void onCheckChanged(View view,boolean isChecked);
    }
}
