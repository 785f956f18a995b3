/*
 * Proxy that shows one list of images in a popup placed over a parent view and turns touch
 * positions into an image level that scripts read back. setImageListSet builds the lists, show
 * picks one and opens the popup at the parent's top-right corner, and onTouch maps coordinates
 * relative to the parent to a level. The popup, both screen rectangles, the level and the maximum
 * are shared state that show sets and onTouch reads, so setImageListSet must run before show, and
 * onTouch only has an effect while the popup shown by show is open.
 */
package com.velrelor.sevennotesmini;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.zenvitec.mazec.RHelper;

import java.util.ArrayList;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.view.TiUIView;

public class SelectPopupWindowProxy extends KrollProxy {

    private static final java.lang.String LCAT = "SelectPopupWindowProxy";
    private static final boolean DBG = TiConfig.LOGD;
    /**
     * Created on the first show and reused by later calls; dismiss hides it but keeps it.
     */
    private android.widget.PopupWindow m_popupWindow = null;
    /**
     * Popup bounds in screen coordinates, set by show; onTouch tests touches against them.
     */
    private android.graphics.Rect m_windowGlobalRect = null;
    /**
     * The parent's visible bounds on screen; its left and top convert parent-relative touches to
     * screen coordinates.
     */
    private android.graphics.Rect m_parentGlobalRect = null;

    /**
     * Current level, from 0 for the base image up to m_max; each show that reaches the parent
     * rectangle resets it to 0.
     */
    private int m_level;
    private int m_max;

    /**
     * Parallel lists: entry i of m_imageListSize is the image count of entry i of m_imageListSet.
     */
    private ArrayList<LevelListDrawable> m_imageListSet = null;
    private ArrayList<Integer> m_imageListSize = null;

    public SelectPopupWindowProxy(TiContext context) {
        super(context);
    }

    public int getLevel() {
        return m_level;
    }

    public void dismiss() {
        if (m_popupWindow != null && m_popupWindow.isShowing()) {
            m_popupWindow.dismiss();
        }
    }

    /**
     * Replaces both lists on every call. Each inner array becomes a level list in which image i is
     * drawn only at level i. Entries that are not arrays are skipped, so later lists move down an
     * index: [[a, b], x, [c]] gives index 0 for a and b, and index 1 for c. A non-array argument
     * leaves both lists empty.
     */
    public void setImageListSet(Object jsImageListSet) {
        m_imageListSet = new ArrayList<LevelListDrawable>();
        m_imageListSize = new ArrayList<Integer>();
        if (jsImageListSet instanceof Object[]) {
            for (Object jsImageList : (Object[]) jsImageListSet) {
                if (jsImageList instanceof Object[]) {
                    LevelListDrawable levelListDrawable = new LevelListDrawable();
                    Object[] imageList = (Object[])jsImageList;
                    for (int i = 0; i < imageList.length; i++) {
                        // Each name is resolved through RHelper with a "drawable." prefix.
                        Drawable image = this.context.getActivity().getResources().getDrawable(RHelper.getResource("drawable." + imageList[i].toString()));
                        levelListDrawable.addLevel(i, i, image);
                    }
                    m_imageListSize.add(imageList.length);
                    m_imageListSet.add(levelListDrawable);
                }
            }
        }
    }

    public void onTouch(int x, int y) {
        if (m_popupWindow != null && m_popupWindow.isShowing()) {
            // Adding the parent's screen origin puts the touch in the same space as
            // m_windowGlobalRect.
            x += m_parentGlobalRect.left;
            y += m_parentGlobalRect.top;
            if (m_max > 0 && m_windowGlobalRect.contains(x, y)) {
                // Integer width of one slot; m_max is 0 when a list has a single image, and then
                // there is no level to select.
                int width = m_windowGlobalRect.width() / m_max;
                int offsetX = x - m_windowGlobalRect.left;
                // Slot index plus one, capped at m_max. With a width of 300 and m_max 3, the slot
                // width is 100, and offsetX 250 gives level 3; offsetX 299 also gives 3.
                m_level = Math.min(((offsetX - (offsetX % width)) / width) + 1, m_max);
            } else {
                // A touch outside the popup, or any touch when there is no selectable level,
                // clears the selection back to the base image.
                m_level = 0;
            }
            android.widget.ImageView view = (android.widget.ImageView) m_popupWindow.getContentView();
            view.setImageLevel(m_level);
        }
    }

    /**
     * Any exception here, such as an index outside the image lists or a call before
     * setImageListSet, is logged and not rethrown.
     */
    public void show(Object jsParent, int imageListIndex, final int width, final int height) {
        try {
            Log.d(LCAT, "show call");
            if (jsParent instanceof TiViewProxy) {
                TiViewProxy parentViewProxy = (TiViewProxy)jsParent;
                TiUIView parentUIview = parentViewProxy.getView(null);
                View parentView = parentUIview.getNativeView();
                // Hides an open popup so it can be reconfigured and shown again at the new place.
                dismiss();
                if (m_popupWindow == null) {
                    android.widget.ImageView view = new android.widget.ImageView(this.context.getActivity());
                    view.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                    view.setImageDrawable(m_imageListSet.get(imageListIndex));
                    view.setImageLevel(0);
                    view.setAdjustViewBounds(true);
                    view.setMaxHeight(height);
                    view.setMaxWidth(width);
                    PopupWindow popupWindow = new PopupWindow(this.context.getActivity());
                    popupWindow.setWindowLayoutMode(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setTouchable(true);
                    popupWindow.setBackgroundDrawable(null);
                    popupWindow.setContentView(view);
                    popupWindow.setWidth(width);
                    popupWindow.setHeight(height);
                    m_popupWindow = popupWindow;
                } else {
                    android.widget.ImageView view = (android.widget.ImageView) m_popupWindow.getContentView();
                    // The level is reset before the drawable is swapped, and ImageView applies its
                    // current level to a newly set drawable, so the new list starts at its base
                    // image.
                    view.setImageLevel(0);
                    view.setImageDrawable(m_imageListSet.get(imageListIndex));
                    view.setAdjustViewBounds(true);
                    view.setMaxHeight(height);
                    view.setMaxWidth(width);
                    m_popupWindow.setWidth(width);
                    m_popupWindow.setHeight(height);
                }
                Rect parentRect = new Rect();
                // If no part of the parent is visible, the popup stays closed and the level state
                // from before is kept.
                if (parentView.getGlobalVisibleRect(parentRect) == false) {
                    return;
                } else {
                    Log.d(LCAT, String.format("parentRect getGlobalVisibleRect = (%d, %d, %d, %d)", parentRect.left, parentRect.top, parentRect.right, parentRect.bottom));
                }
                // The popup's right edge lines up with the parent's right edge and its top with
                // the parent's top. A parent spanning x 100 to 500 with a width of 300 places the
                // popup at x 200.
                int parentRectX = parentRect.right - m_popupWindow.getWidth();
                int parentRectY = parentRect.top;
                m_level = 0;
                // With four images m_max is 3, giving three touch slots for levels 1 to 3, with
                // level 0 as the base.
                m_max = m_imageListSize.get(imageListIndex) - 1;
                m_parentGlobalRect = parentRect;
                m_windowGlobalRect = new Rect(parentRectX, parentRectY, parentRectX + m_popupWindow.getWidth(), parentRectY + m_popupWindow.getHeight());
                m_popupWindow.showAtLocation(parentView, android.view.Gravity.NO_GRAVITY, parentRectX, parentRectY);
            }

        } catch(Exception e) {
            Log.d(LCAT, "show error:" + e.getMessage());
        }
    }
}
