/*
 * Smooth scroller that aligns the target item's start edge with the list's start on both axes, so
 * the item ends at the top or left, not merely visible.
 */
package post.cn.zoomshare.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopSmoothScroller  extends LinearSmoothScroller{
 
            public TopSmoothScroller(Context context){
                super(context);
            }
 
 
            @Override
            protected int getHorizontalSnapPreference(){
                return SNAP_TO_START;
            }
 
 
            @Override
            protected int getVerticalSnapPreference(){
                return SNAP_TO_START;
            }
        }
