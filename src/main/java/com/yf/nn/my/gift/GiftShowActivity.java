/*
 * Shows one SVGAImageView with three buttons, each playing a different named animation on it
 * through a single SvgaUtils helper. The helper is set up once with initAnimator before any button
 * listener can run, and every button passes its name together with false and null.
 */
package com.yf.nn.my.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.opensource.svgaplayer.SVGAImageView;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;

public class GiftShowActivity extends BaseActivity {
    private Button play_anim,play_anim2,play_anim3;
    private SVGAImageView svgaImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_anim_one);
        play_anim=findViewById(R.id.play_anim);
        play_anim2=findViewById(R.id.play_anim2);
        play_anim3=findViewById(R.id.play_anim3);
        svgaImageView=findViewById(R.id.animimage);
       // Declared final so that all three click listeners can share this one helper, which is
       // bound to the same view.
       final SvgaUtils svgaUtils=new SvgaUtils(this,svgaImageView);
        svgaUtils.initAnimator();
        play_anim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                svgaUtils.startAnimator("ga7",false,null);
            }
        });
        play_anim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                svgaUtils.startAnimator("ga8",false,null);
            }
        });
        play_anim3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                svgaUtils.startAnimator("ga10",false,null);
            }
        });

    }
}
