/*
 * EditText whose hint is redrawn with a 15 dp search icon before the text, once at construction
 * and again by hintRestore.
 */
package com.allerel.main.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welnenia.travelmaps.R;
import com.allerel.main.utils.Utils;

public class SearchBarEditText extends EditText {
    Context context;
    public SearchBarEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setHint(refactoryHint());
    }
    
    //refactoryHint
    public SpannableString refactoryHint(){
        int size = Utils.DpToPixel(context, 15);
      
        Drawable d = new BitmapDrawable(context.getResources(), Utils.fitImageSize(context, R.drawable.search_icon, size, size));
        d.setBounds(0, 0, size, size);
        ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        // getHint must be non-null, so the view needs a hint from its XML. For example, "Search"
        // becomes "   Search", and the span over index 1 to 2 draws the icon in place of the
        // middle space.
        String strHint = "   " + getHint().toString();
        SpannableString sChangeText = new SpannableString(strHint);
        sChangeText.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sChangeText;
    }
    
    public void hintEmpty(){
        setHint("");
    }
    
    public void hintRestore(){
        // refactoryHint adds three more spaces in front of this plain hint, giving five before
        // "Search", with the icon on the second.
        setHint("  Search");
        setHint(refactoryHint());
    }
}
