/*
 * A horizontally scrolling handwriting canvas inside an ExtHorizontalScrollView parent: it turns
 * touch events into strokes through a DrawingStrokeModel, adds finished strokes to the shared
 * HwStrokesModel, and draws guidelines, ink, recognition candidate selectors and a word-spacing
 * marker. Stroke data lives in model coordinates; mViewMapMatrix and its inverse map between those
 * and view coordinates, and mStrokes holds the view-space copy that drawing and hit tests use. A
 * long press on existing ink switches to a drag that inserts or deletes space, or shifts one
 * candidate's strokes together with all later ones. Delayed work (candidate layout, width growth,
 * auto-scroll, auto-commit, stroke block detection, long press) runs as Runnables posted to the
 * MazecIms handler, and starting, replacing and closing remove most of them. initView must run
 * before touches or drawing, since it creates mDrawingStroke and sets mViewData and the
 * scroll-button references those paths use.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zenvitec.mazec.BuildOption;
import com.zenvitec.mazec.MazecConfig;
import com.zenvitec.mazec.MazecEventAdapter;
import com.zenvitec.mazec.MazecEventListener;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.MazecPreferences;
import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.recognizer.HwCandidates;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;
import com.zenvitec.mazec.recognizer.RecognitionSegmentation;
import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.HwStrokes;
import com.zenvitec.mazec.stroke.MutableStrokeStyle;
import com.zenvitec.mazec.stroke.StrokeBlock;
import com.zenvitec.mazec.stroke.StrokeConstants;
import com.zenvitec.mazec.stroke.StrokeDrawer;
import com.zenvitec.mazec.stroke.StrokeDrawerFactory;
import com.zenvitec.mazec.stroke.StrokeInk;
import com.zenvitec.mazec.stroke.StrokePenInfo;
import com.zenvitec.mazec.stroke.StrokeStyle;
import com.zenvitec.mazec.stroke.StrokeStyleResolver;
import com.zenvitec.mazec.stroke.StrokeTouch;
import com.zenvitec.mazec.stroke.drawable.Drawable;
import com.zenvitec.nt.share.NtPenStyle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 手書き入力エリア.
 */
public class HandWritingView extends View implements MazecIms.OnBackListener, StrokeStyleResolver {
  /** ドラッグ時の区切り線の色. */
  private static final int      mBreakLineColor                                   = Color.rgb(192, 192, 192);
  /** スクロールボタンを押下状態にするまでの待ち時間. */
  private static final int      DELAY_STROKE_BUTTON_EXPAND                        = 300;
  /** 文字候補をリストへ表示するまでの待ち時間. */
  private static final int      DELAY_HWR_RESULT_REFLECT                          = 500;
  /** 文字認識要求の遅延. */
  private static final int      DELAY_RECOGNIZE_STRING                            = 200;
  /** 筆跡のブロック認識. */
  private static final int      DELAY_HANDWRITE_STROKE_BLOCK_DETECTER            = 500;
  /** ビュー幅更新の遅延. */
  private static final int      DELAY_WIDTH_ENHANCE                               = 400;
  /** ガイドライン色. */
  private static int            mGuidelineColor;
  /** 半角空けインジケータの色. */
  private static int            mWordspacingColor;
  /** 自動スクロール領域の色. */
  private static int            mScrollbarColor;

  /** 筆跡シフト時の文字色. */
  private static int            mShiftStrokeColor;
  /** 削除時の文字色. */
  private static int            mDeleteStrokeColor;

  /** ストロークモード時の背景色. */
  private static int            mBkColorStroke;
  /** 再編集中の背景色. */
  private static int            mBkColorReedit;

  /** 低い方のベースライン計算係数(ラテン系言語用). */
  public static final float     GUIDELINE_LATIN_BASE_LINE_COEF_HIGH               = 0.6722973f;
  /** 低い方のベースライン計算係数(CJK用). */
  public static final float     GUIDELINE_CJK_BASE_LINE_COEF_HIGH                 = 0.7837838f;
  /** 低い方の上の基準線計算係数(ラテン系言語用). */
  public static final float     GUIDELINE_LATIN_TOP_LINE_COEF_HIGH                = 0.21621622f;
  /** 低い方の上の基準線計算係数(CJK用). */
  public static final float     GUIDELINE_CJK_TOP_LINE_COEF_HIGH                  = 0.21621622f;


  /** ベースラインを上げた場合のベースライン係数. */
  public static final float     GUIDELINE_LATIN_BASE_LINE_COEF_HIGH_IN_CJK        = 0.7027027f;
  /** 基準位置のストローク領域の幅の割合. */
  private static final float    REF_STROKE_AREA_WIDTH_COEF                        = 0.2f;

  /** ドラッグとみなす移動量. */
  private static final float    DRAG_MOVE_THRESHOLD                               = 4f;
  /** ドラッグ中. */
  private static final int      DRAG_STATE_DRAG                                   = 2;
  /** 長押し待ち. */
  private static final int      DRAG_STATE_WAIT                                   = 1;
  /** 初期状態. */
  private static final int      DRAG_STATE_NONE                                   = 0;
  /** ドラッグ時にストロークを分割する距離.*/
  private static final float     DRAG_STROKE_SPLIT_DISTANCE                       = 30f;
  /** 半角空けを示す線の幅. */
  private static final float    WORD_SPACING_LINE_WIDTH                           = 4f;

  /** 表示用ストローク. */
  private HwStrokes             mStrokes                                          = new HwStrokes();
  /** HwStokesModel. */
  private HwStrokesModel        mViewData;
  /** 現在入力中の対象. */
  private DrawingStrokeModel    mDrawingStroke;
  /** 言語. */
  private String                mLang;
  /** Latin言語判定. */
  private boolean               mIsLatinLang;
  /** ストロークの分割処理を無効にするかの判定. */
  private boolean               mStrokeSplitDisabled                              = false;

  /** 分割元ストロークと分割後の左右ストロークのマップ. */
  private HashMap<HwStroke, HwStroke[]> mSplitStrokeMap                           = null;

  /** 半角空けを示す矩形. */
  private RectF                 mWordspacingRect                                  = null;
  /** ベースライン計算係数. */
  private float                 mCurBaselineCoef                                  = GUIDELINE_CJK_BASE_LINE_COEF_HIGH;
  /** ベースラインの位置. */
  private float                 mCurrentBase;
  /** 上の基準線の位置. */
  private float                 mCurrentTop;
  /** view height. */
  private int                   mCurrentHeight;
  /** view width. */
  private int                   mCurrentWidth;

  /** 前回スクロールx座標を保存する. */
  private static int            mOldScrollX;
  /** 最後のタッチ位置x. */
  private float                 mLastTouchPointX;
  /** 最後のタッチ位置y. */
  private float                 mLastTouchPointY;
  /** タッチ時のX. */
  private float                 mTouchBeganPointX;
  /** タッチ時のY. */
  private float                 mTouchBeganPointY;
  /** ライン高さパラメータの変更時に前回の高さを保存する. */
  private static float          mOldLineHeight;
  /** view初期幅. */
  private int                   mInitWidth;
  /** view初期高さ. */
  private int                   mInitHeight;
  /** view幅の最大値. */
  private int                   mMaxViewWidth;
  /** ストローク右端から確保する余白幅. */
  private int                   mDemandRestWidth;

  /** ドラッグマトリックス. */
  private Matrix                mDragMatrix                                       = new Matrix();
  /** drag時に移動するstroke. */
  private HashSet<HwStroke>     mDragShiftTargets                                 = new HashSet<HwStroke>();
  /** strokeが移動可能になるdowm時間. */
  private long                  mDragStartDuration;
  /** strokeが移動可能になる移動の限度. */
  private float                 mDragStartMoveLimit;
  /** strokeのdrag時の同移動する差分. */
  private float                 mDragDiff;
  /** 筆跡移動の上、xが最大. */
  private float                 mDragMaxX;
  /** 筆跡移動の上、xが最小. */
  private float                 mDragMinX;
  /** ドラッグ状態. */
  private int                   mDragState;
  /** スクロールボタンのタッチ. */
  private boolean               mTouchScrollButton                                = false;
  /** スクロールボタンの幅. */
  private int                   mScrollButtonWidth;
  /** スクロールボタンの高さ. */
  private int                   mScrollButtonHeight;
  /** スクロールボタン画像 r. */
  private ImageView             mScrollRightButton;
  /** スクロールボタン画像 L. */
  private ImageView             mScrollLeftButton;
  /** 現在のスクロール位置. */
  private int                   mScrollX                                          = 0;
  /** モデル座標からビュー座標への変換Matrix. */
  private Matrix                mViewMapMatrix                                    = null;
  /** ViewMapMatrixを逆計算する. */
  private Matrix                mViewMapInverseMatrix                             = null;
  /** 自動スクロールの設定. */
  private boolean               mAutoScrollEnabled                                = true;
  /** 自動スクロール領域の幅. */
  private int                   mAutoScrollAreaWidth                              = 0;
  /** 自動スクロールの遅延. */
  private int                   mAutoScrollDelay                                  = 0;
  /** 自動スクロールのフラグ. */
  private boolean               mNeedAutoScroll                                   = false;
  /** 自動コミットの設定. */
  private boolean               mAutoCommitEnabled                                = false;
  /** 自動コミットの遅延. */
  private int                   mAutoCommitDelay                                  = 0;
  /** 自動コミットのフラグ. */
  private boolean               mNeedAutoCommit                                   = false;
  /** 半角係数. */
  private float                 mWordspacingCoef                                  = 0;
  /** DragStrokeSplitDistance. */
  private float                 mDragStrokeSplitDistance                          = 0;
  /** WordSpacing 線幅. */
  private float                 mWordspacingLineWidth                             = 0;
  /** 選択されたcandidates index. 選択されない場合は-1. */
  private int                   mPressedCandidatesIndex                           = -1;
  /** 選択されたcandidatesのType. */
  private int                   mPressedCandidatesType                            = 0;

  /** HwCandidates List. */
  private List<HwrCandidateSelector>  mCandidateSelectors                         = new ArrayList<HwrCandidateSelector>();

  /** インクを描画. */
  private List<StrokeDrawer>    mStrokeDrawers                                    = new ArrayList<StrokeDrawer>();

  /** popupウィンドウ. */
  private HwrCandidatesPopupWindow mPopupCandis                                   = null;

  /** 作業用 RectF. */
  private RectF                 mWorkRect                                         = new RectF();
  /** 作業用 Rect. */
  private Rect                  mWorkRect2                                        = new Rect();

  /**
   * Shared paint for fills and lines that are not ink; callers set colour, style, shader and path
   * effect per use, and drawDragStrokes and drawGuidelines put back what they change.
   */
  private Paint                 mPaintForBk;
  /** 罫線. */
  private Paint                 mPaintForRuledLine;
  /**
   * Paint handed to HwrCandidateSelector both when computing selector positions and when drawing
   * them.
   */
  private Paint                 mPaintForSelector;
  /**
   * Current background colour chosen in adjustBackgroundColor; onDraw also paints with it to
   * hollow out the word-spacing marker.
   */
  private int                   mBkColor;
  /**
   * Dash effect applied only to the top guideline.
   */
  private DashPathEffect        mDashPathEffect;

  /** StrokeStyle. */
  private StrokeStyle           mStrokeStyle                                      = null;
  /** StrokePenInfo. */
  private StrokePenInfo         mStrokePenInfo                                    = null;

  /** 参照ストローク. */
  private HwStrokes             mRefStrokes;

  /** ストロークBlockのリスト. */
  List<HwStrokes>               mStrokeBlocks                                     = new ArrayList<HwStrokes>();

  /** ストローク更新通知を無視するかどうか. */
  private boolean               mIgnoreStrokeUpdate                               = false;

  static {
    // Runs once at class load and needs MazecIms.getInstance() to exist by then; the colours are
    // looked up by resource name through RHelper and shared by every instance.
    Resources r = MazecIms.getInstance().getResources();
    mGuidelineColor        = r.getColor(RHelper.getResource("color.color_guideline"));
    mWordspacingColor      = r.getColor(RHelper.getResource("color.color_wordspacing"));
    mScrollbarColor        = r.getColor(RHelper.getResource("color.bkcolor_hwv_scrollarea"));
    mShiftStrokeColor      = r.getColor(RHelper.getResource("color.color_shift_stroke"));
    mDeleteStrokeColor     = r.getColor(RHelper.getResource("color.color_delete_stroke"));
    mBkColorStroke         = r.getColor(RHelper.getResource("color.bkcolor_hw_view_stroke"));
    mBkColorReedit         = r.getColor(RHelper.getResource("color.bkcolor_hw_view_reedit"));
    // These two are static so that a value saved by replacing() on one instance survives until
    // initView on the next instance reads and clears it.
    mOldLineHeight         = 0.0f;
    mOldScrollX            = 0;
  }

  /**
   * Constructor.
   */
  public HandWritingView(Context context) {
    super(context);
    // Both constructors share init(), which only prepares paints and density-scaled distances; the
    // model and listeners come later from initView.
    init();

  }

  /**
   * Constructor.
   */
  public HandWritingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * initialize.
   */
  @SuppressWarnings("deprecation")
  private void init() {
    // Amazon端末ではソフトウェアレイヤを使用する
    if (BuildOption.DeviceVendor.AMAZON == BuildOption.DEVICE_VENDOR) {
      // For the device vendor selected in BuildOption, View.setLayerType(LAYER_TYPE_SOFTWARE,
      // null) is called by reflection; any failure is swallowed and the view keeps its default
      // layer type.
      try {
        // Use reflection for Functionality Backward Compatibility
        int layerTypeSoftware = View.class.getField( "LAYER_TYPE_SOFTWARE" ).getInt(null);
        Method method = View.class.getMethod("setLayerType", int.class, Paint.class );
        method.invoke(this, layerTypeSoftware, null );
      } catch (Exception e) {
        // we don't need exception log
      }
    }
    // Fill style with round joins and caps is the resting state; drawDragStrokes switches it to
    // STROKE for the break-line outline and back to FILL afterwards.
    mPaintForBk   = new Paint();
    mPaintForBk.setAntiAlias(true);
    mPaintForBk.setStyle(Paint.Style.FILL);
    mPaintForBk.setStrokeWidth(1f);
    mPaintForBk.setStrokeJoin(Paint.Join.ROUND);
    mPaintForBk.setStrokeCap(Paint.Cap.ROUND);

    // For Samsung Tablet
    if (BuildOption.DeviceVendor.SAMSUNG == BuildOption.DEVICE_VENDOR
        && BuildOption.DeviceType.TABLET == BuildOption.DEVICE_TYPE) {
      // The ruled-line paint is created only for one vendor and tablet combination, and onDraw
      // draws ruled lines under the same condition, so it is never touched while null.
      mPaintForRuledLine = new Paint();
      mPaintForRuledLine.setAntiAlias(false);
      mPaintForRuledLine.setStyle(Paint.Style.FILL);
      mPaintForRuledLine.setStrokeWidth(1f);
      mPaintForRuledLine.setColor(Color.rgb(234, 227, 171));
    }
    mPaintForSelector = new Paint();
    mPaintForSelector.setAntiAlias(true);
    mPaintForSelector.setStyle(Paint.Style.FILL);
    mPaintForSelector.setStrokeWidth(1f);
    mPaintForSelector.setStrokeJoin(Paint.Join.ROUND);
    mPaintForSelector.setStrokeCap(Paint.Cap.ROUND);

    // Dash pattern of 2 px on and 8 px off with phase 1.
    mDashPathEffect=new DashPathEffect(new float[]{2,8},1);

    // Distances are scaled by screen density; with density 2 the split distance is 60 px, the
    // word-spacing line width 8 px and the drag start limit 4 * 2 * 2 = 16 px.
    float density = MazecIms.getInstance().density;
    mDragStrokeSplitDistance  = DRAG_STROKE_SPLIT_DISTANCE * density;
    mWordspacingLineWidth     = WORD_SPACING_LINE_WIDTH * density;
    mDragStartMoveLimit       = DRAG_MOVE_THRESHOLD * 2 * density;
    // A touch on existing ink must stay within mDragStartMoveLimit for 600 ms before
    // mLongPressDetecter turns it into a drag.
    mDragStartDuration        = 600;

  }

  /**
   * view　初期化.
   */
  protected void initView(MazecIms ims, HandwritingPanel hwPanel, int initWidth, int initHeight) {
    // mViewData is the shared stroke model; mDrawingStroke collects the points of the stroke in
    // progress and reports to HwStrokeListenerImpl.
    mViewData = ims.getHwStrokesModel();
    mDrawingStroke = new DrawingStrokeModel();
    // Only when the client type is not 2 is the drawer fixed here to type 1; for client type 2,
    // starting() calls setPenStyle, which chooses the drawer from the pen style.
    if (ims.getClientType() != 2) {
      StrokeDrawer drawer = StrokeDrawerFactory.getDrawer(1, this);
      mDrawingStroke.setStrokeDrawer(drawer);
    }
    // Sets the split map, word-spacing state and guideline positions for the current language.
    updateLangRelatedSettings(ims.getLanguage(), ims.isLatinLang());

    mScrollRightButton = (ImageView) hwPanel.findViewById(RHelper.getResource("id.scroll_right_stroke_button"));
    mScrollLeftButton = (ImageView) hwPanel.findViewById(RHelper.getResource("id.scroll_left_stroke_button"));

    // スクロール終了時にボタンを戻す
    ExtHorizontalScrollView scrlView = (ExtHorizontalScrollView) getParent();
    // getParent() is cast to ExtHorizontalScrollView here and again in onSizeChanged, clear,
    // onTouchStart, onTouchEnd and mAutoScroller, so the view must sit directly inside one.
    scrlView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          resetScrollButtons();
          break;
        }
        return false; // 親へイベントを伝播させる
      }
    });

    Resources res= ims.getResources();
    // Button hit areas are the image size plus padding on both sides; a 40 px image with 8 px
    // padding gives a 56 px hit width.
    int scrollAreaPadding = res.getDimensionPixelSize(RHelper.getResource("dimen.scroll_stroke_image_padding"));
    mScrollButtonWidth = scrollAreaPadding * 2 + res.getDimensionPixelSize(RHelper.getResource("dimen.img_wn_scroll_button"));
    mScrollButtonHeight = scrollAreaPadding * 2 + res.getDimensionPixelSize(RHelper.getResource("dimen.img_h_scroll_button"));

    mInitWidth = initWidth;
    mInitHeight = initHeight;
    // The view keeps 80 percent of its initial width free to the right of the ink and may grow to
    // ten times its height; 500 wide and 200 high gives 400 px spare and a 2000 px limit.
    mDemandRestWidth = (int) (initWidth * 0.8f);
    mCurrentWidth = mInitWidth;
    mCurrentHeight = mInitHeight;
    mMaxViewWidth = mCurrentHeight * 10;

    // Restores the scroll saved by replacing(), scaled by mCurrentBase - mCurrentTop over the
    // saved line height, e.g. 300 * 90 / 60 = 450; both static values are then cleared so they
    // apply only once.
    int scrollX = mOldScrollX;
    if (scrollX > 0) {
      if (mOldLineHeight > 0) {
        scrollX = (int) (scrollX * (mCurrentBase - mCurrentTop) / mOldLineHeight);
        mOldLineHeight = 0.0f;
      }
      mOldScrollX = 0;
    }

    HwStrokes ss = mViewData.getHwStrokes();
    // If the ink would end beyond the visible width at that scroll, scroll so its right edge sits
    // at 70 percent of the width: right 1200, scroll 450 and width 500 give 750 > 500, so scrollX
    // = 1200 - 350 = 850.
    if (ss.strokeCount() > 0) {
      RectF r = ss.innerBounds();
      float rightWidth = r.right - scrollX;
      if (rightWidth > mInitWidth) {
        scrollX = (int) (r.right - mInitWidth * 0.7f);
      }
    }
    // Applied later in onSizeChanged, once the view has a real size.
    mInitScrollX = scrollX;

    // Listeners are registered after every field they use is set; disposeView removes the two IMS
    // registrations.
    mDrawingStroke.addListener(new HwStrokeListenerImpl());
    ims.addMazecEventListener(mMazecEventListener);
    ims.addOnBackListener(this);

    HwrCandidateSelector.init();
  }

  protected void setInitWidth(int width) {
    // Same width rules as initView; the width is reset to the new initial width, then
    // updateViewWidth may widen it again to keep spare room after the ink.
    if (mInitWidth != width) {
      mInitWidth = width;
      mDemandRestWidth = (int) (width * 0.8f);
      mCurrentWidth = mInitWidth;
      mMaxViewWidth = mCurrentHeight * 10;
      updateViewWidth();
      requestLayout();
      invalidate();
    }
  }

  private void updateLangRelatedSettings(String lang, boolean isLatinLang) {
    // Only Latin languages split strokes during drags and show the word-spacing marker; for other
    // languages mSplitStrokeMap and mWordspacingRect are null.
    mLang = lang;
    mIsLatinLang = isLatinLang;
    mStrokeSplitDisabled = !mIsLatinLang;
    if (mStrokeSplitDisabled) {
      mSplitStrokeMap = null;
    } else {
      mSplitStrokeMap = new HashMap<HwStroke, HwStroke[]>();
    }
    if (mIsLatinLang) {
      mWordspacingRect = new RectF();
      // Falls back to a coefficient of 0 when preferences are not loaded; starting() reads it from
      // preferences again.
      MazecPreferences prefs = MazecIms.getInstance().getPrefs();
      if (prefs != null) {
        mWordspacingCoef = prefs.wordspacingCoef;
      } else {
        mWordspacingCoef = 0;
      }
    } else {
      mWordspacingRect = null;
      mWordspacingCoef = 0;
    }
    adjustLayout();

  }

  public void disposeView(MazecIms ims) {
    // Undoes the IMS event and back-key registrations made in initView.
    ims.removeMazecEventListener(mMazecEventListener);
    ims.removeOnBackListener(this);
  }

  public void cancelAutoActions() {
    // Clearing the flags makes pending mAutoScroller and mAutoCommitter runs do nothing, without
    // removing them from the handler.
    mNeedAutoScroll = false;
    mNeedAutoCommit = false;
  }

  public void addDrawingListener(HwStrokeListener l) {
    mDrawingStroke.addListener(l);
  }

  /**
   * Stroke及び関連情報を調整します.
   */
  private void adjustStrokesRelatedVars() {
    // Rebuilds the model-to-view mapping from the model's four guidelines and the view's own
    // guideline positions, then refreshes the reference strokes and the view-space copy mStrokes.
    MazecIms ims = MazecIms.getInstance();
    HwStrokes refStrokes = ims.getRefStrokes();
    HwStrokesModel hwStrokes = ims.getHwStrokesModel();
    float guideline1 = hwStrokes.getGuideline1();
    float guideline2 = hwStrokes.getGuideline2();
    float guideline3 = hwStrokes.getGuideline3();
    float guideline4 = hwStrokes.getGuideline4();

    // When the model guidelines already equal the view's (0, top, base, height), no mapping is
    // needed and null stands for identity; users of both matrices in this class check for null.
    if (guideline1 == 0.0f && guideline2 == mCurrentTop && guideline3 == mCurrentBase && guideline4 == mCurrentHeight) {
      mViewMapMatrix = null;
    } else {
      if (mViewMapMatrix == null) {
        mViewMapMatrix = new Matrix();
      } else {
        mViewMapMatrix.reset();
      }
      mViewMapMatrix.setTranslate(0.0f, -guideline2);

      // Scale factor p maps the model's top-to-base distance onto the view's. For example, model
      // top and base guidelines 0 and 50 with a view top of 20 and base of 80 give p = 60/50 = 1.2.
      // The steps are translate, then scale, then move down to the view's top line.
      float p = (mCurrentBase - mCurrentTop) / (guideline3 - guideline2);
      mViewMapMatrix.postScale(p, p);

      mViewMapMatrix.postTranslate(0.0f, mCurrentTop);
    }

    // Without reference strokes the inverse is kept in step with the forward matrix, or left null
    // when there is none.
    if (refStrokes == null) {
      mRefStrokes = null;
      if (mViewMapMatrix == null) {
        mViewMapInverseMatrix = null;
      } else {
        if (mViewMapInverseMatrix == null) {
          mViewMapInverseMatrix = new Matrix();
        } else {
          mViewMapInverseMatrix.reset();
        }
        mViewMapMatrix.invert(mViewMapInverseMatrix);
      }
    } else {
      // Reference strokes take a band 20 percent of the view height wide at the left; for a 200 px
      // view the user's ink is pushed 40 px right and the reference ink is shifted so its right
      // edge ends at x = 40.
      float refAreaWidth = mCurrentHeight * REF_STROKE_AREA_WIDTH_COEF;

      if (mViewMapMatrix == null) {
        mViewMapMatrix = new Matrix();
        mViewMapMatrix.setTranslate(refAreaWidth, 0.0f);
      } else {
        mViewMapMatrix.postTranslate(refAreaWidth, 0.0f);
      }

      if (mViewMapInverseMatrix == null) {
        mViewMapInverseMatrix = new Matrix();
      } else {
        mViewMapInverseMatrix.reset();
      }
      mViewMapMatrix.invert(mViewMapInverseMatrix);

      // The reference strokes are cloned onto the view guidelines and each gets a copy of its
      // style at a quarter of its alpha, so 255 becomes 63 and the reference ink draws faint
      // behind the user's.
      mRefStrokes = refStrokes.clone(mCurrentTop, mCurrentBase);
      mRefStrokes.shift(refAreaWidth - mRefStrokes.outerBounds().right);
      int n = mRefStrokes.strokeCount();
      for (int i = 0; i < n; i++) {
        HwStroke refStroke = mRefStrokes.getStroke(i);
        StrokeStyle style = refStroke.getStrokeStyle();
        MutableStrokeStyle ms = style.cloneMutable();
        int c = style.getLineColor();
        c = Color.argb(Color.alpha(c) / 4, Color.red(c), Color.green(c), Color.blue(c));
        ms.setLineColor(c);
        refStroke.setStrokeStyle(ms);
      }
    }

    // Cached paths were built with the old mapping, so they are dropped before mStrokes is rebuilt
    // through the new matrix.
    for (StrokeDrawer drawer : mStrokeDrawers) {
      drawer.clearPathCache();
    }
    mStrokes = mViewData.getHwStrokes(mViewMapMatrix);
  }

  /**
   * Context starting.
   */
  void starting(MazecIms ims) {

    // A new context first drops any popup, pending callbacks and half-drawn stroke left from the
    // previous one.
    clearPopup();
    clearCallbacks();

    mDrawingStroke.cancelStroke();

    MazecPreferences prefs = ims.getPrefs();
    mAutoScrollEnabled = prefs.autoScrollEnabled;
    mAutoScrollDelay = prefs.autoScrollDelay;
    mAutoCommitEnabled = prefs.autoCommitEnabled;
    mAutoCommitDelay = prefs.autoCommitDelay;
    // The auto-scroll band width is a percentage of the smaller screen side; 30 percent of 1080
    // gives 324 px.
    mAutoScrollAreaWidth = ims.screenMinSize * prefs.autoScrollAreaWidth / 100;
    mWordspacingCoef = (mIsLatinLang) ? prefs.wordspacingCoef : 0;

    // Client type 2 takes its pen style from the IMS; other clients build a style from the colour
    // and width preferences.
    if (ims.getClientType() != 2) {
      mStrokeStyle = StrokeStyle.sevenNotes1ageStrokeStyle(prefs.lineColor, prefs.lineWidthType);
      mDrawingStroke.setStrokeStyle(mStrokeStyle);
    } else {
      setPenStyle(ims.getCurrentPenStyle());
    }

    // Background is set before the mapping is rebuilt; block detection is scheduled only in input
    // mode 1 when there is ink, and the width is fitted to the ink last.
    adjustBackgroundColor(ims);
    adjustStrokesRelatedVars();
    if (ims.getInputMode() == 1 && mHandwriteStrokeBlockDetecter != null && mStrokes != null && mStrokes.strokeCount() > 0) {
      ims.getHandler().postDelayed(mHandwriteStrokeBlockDetecter, DELAY_HANDWRITE_STROKE_BLOCK_DETECTER);
    }

    updateViewWidth();
  }

  /**
   * Context replacing.
   */
  void replacing() {
    // Saves the line height and scroll position into the static fields so the next initView can
    // scale the scroll to its own line height.
    clearPopup();
    clearCallbacks();

    mOldLineHeight = mCurrentBase - mCurrentTop;
    mOldScrollX = mScrollX;
  }

  /**
   * Context closing.
   */
  void closing() {
    clearPopup();
    clearCallbacks();
  }

  private void clearPopup() {
    // The barrier view shown with the popup is hidden first, then the popup is dismissed and the
    // reference dropped.
    if (mPopupCandis != null) {
      MazecIms ctx = MazecIms.getInstance();
      if (ctx != null) {
        View mazecView = ctx.getInputView();
        if (mazecView != null) {
          ((MazecView)mazecView).showBarrierView(false);
        }
      }
      mPopupCandis.dismiss();
      mPopupCandis = null;
    }
  }

  private void clearCallbacks() {
    // Removes six of the delayed runnables; mHwResultPositioner and the two scroll-button
    // expanders are not removed here.
    Handler handler = MazecIms.getInstance().getHandler();
    handler.removeCallbacks(mLongPressDetecter);
    handler.removeCallbacks(mHwResultReflecter);
    handler.removeCallbacks(mViewWidthEnhancer);
    handler.removeCallbacks(mAutoScroller);
    handler.removeCallbacks(mAutoCommitter);
    handler.removeCallbacks(mHandwriteStrokeBlockDetecter);
  }

  private void adjustLayout() {
    // Both branches use the same top coefficient, and the CJK and Latin top constants hold equal
    // values, so only the base differs; for a 200 px height the top is 43.2, the Latin base 134.5,
    // the CJK base 156.8, or 140.5 with the raised baseline.
    if (mIsLatinLang) {
      mCurrentTop = mCurrentHeight * GUIDELINE_LATIN_TOP_LINE_COEF_HIGH;
      mCurrentBase = mCurrentHeight * GUIDELINE_LATIN_BASE_LINE_COEF_HIGH;
    } else {
      mCurrentTop = mCurrentHeight * GUIDELINE_LATIN_TOP_LINE_COEF_HIGH;
      mCurrentBase = mCurrentHeight * mCurBaselineCoef;
    }

    // Guidelines are pushed to the model and to mStrokes only once a height is known, and only to
    // objects that already exist.
    if(mCurrentHeight > 0.0){
      if(mViewData != null){
        mViewData.setGuidelines(0, mCurrentTop, mCurrentBase, mCurrentHeight);
      }
      if(mStrokes != null){
        mStrokes.setGuidelinesWithTop(mCurrentTop, mCurrentBase);
      }
    }
  }

  /** 
   * 幅サイズを取得します.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's measure specs are ignored; the size comes from mCurrentWidth and
    // mCurrentHeight, which updateViewWidth, setInitWidth, setHeight and clear change.
    setMeasuredDimension(mCurrentWidth, mCurrentHeight);
  }

  /** サイズ確定時に初期スクロール位置へスクロールします. */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // The deferred initial scroll is applied once and then zeroed, so later resizes do not scroll
    // again.
    if (w > 0 && h > 0 && mInitScrollX > 0) {
      ExtHorizontalScrollView scroller = (ExtHorizontalScrollView) getParent();
      scroller.setHorizontalScrollBarEnabled(false);
      scroller.scrollTo(mInitScrollX, 0);
      mInitScrollX = 0;
    }
  }

  public void updateScrollX(int x) {
    // Candidate selectors are repositioned 500 ms after the last scroll update; when the language
    // is ja_JP and isRequesingRecognize() is true, no repositioning is scheduled.
    mScrollX = x;

    MazecIms ims = MazecIms.getInstance();
    Handler mainHandler = ims.getHandler();

    mainHandler.removeCallbacks(mHwResultPositioner);
    if (!mLang.equals("ja_JP") || !ims.isRequesingRecognize()) {
      mainHandler.postDelayed(mHwResultPositioner, DELAY_HWR_RESULT_REFLECT);
    }
  }

  public void setHeight(int h) {
    // A new height moves the guidelines and the width limit, so selectors are cleared, a pending
    // result reflection is dropped and, in input mode 2 with ink, event 20 is sent to the IMS with
    // DELAY_RECOGNIZE_STRING as its parameter.
    mInitHeight = h;
    mCurrentHeight = mInitHeight;
    mMaxViewWidth = mCurrentHeight * 10;
    adjustLayout();
    updateViewWidth();
    mCandidateSelectors.clear();

    MazecIms ims = MazecIms.getInstance();
    ims.getHandler().removeCallbacks(mHwResultReflecter);
    if (ims.getInputMode() == 2 && mViewData.hasStrokes()) {
      ims.onEvent(20, DELAY_RECOGNIZE_STRING, null);
    }

  }

  // ベースラインを上げる/元に戻す
  protected void upBaseline(boolean isUpBaseline) {
    // Pending auto-scroll and auto-commit are disarmed; the raised value equals
    // GUIDELINE_LATIN_BASE_LINE_COEF_HIGH_IN_CJK, and adjustLayout reads mCurBaselineCoef only for
    // non-Latin languages.
    mNeedAutoScroll = false;
    mNeedAutoCommit = false;
    if (isUpBaseline) {
      mCurBaselineCoef = 0.7027027f;
    } else {
      mCurBaselineCoef = GUIDELINE_CJK_BASE_LINE_COEF_HIGH;
    }
    adjustLayout();

    MazecIms ims = MazecIms.getInstance();
    // As in setHeight, input mode 2 with ink sends event 20 once the baseline has moved.
    if (ims.getInputMode() == 2 && mViewData.hasStrokes()) {
      ims.onEvent(20, DELAY_RECOGNIZE_STRING, null);
    }

    invalidate();
  }

  protected float baseline() {
    return mCurrentBase;
  }

  /**
   * 候補のビューの設定します.
   */
  private void updateCandidatesButtonRects() {
    // Without a recognition result all selectors are cleared; either way the selector area between
    // mScrollX and mScrollX + mInitWidth is invalidated.
    MazecIms  ims = MazecIms.getInstance();
    HwRecognitionResult recogResult = ims.getHwrResult();
    if (recogResult != null) {
      List<HwCandidates> candList = recogResult.getCandidatesList();
      int selectedFilter = ims.getPrefs().getFilter(mLang);

      // Positions are computed for the visible range only, using the filter selected for the
      // current language, and written into mCandidateSelectors.
      HwrCandidateSelector.calcSelectorPositions(
          candList, selectedFilter, mStrokes, mCurrentHeight, mOnClickSelectorListener, mCandidateSelectors, mScrollX, mScrollX + mInitWidth, mPaintForSelector);
    } else {
      mCandidateSelectors.clear();
    }
    HwrCandidateSelector.invalidate(this, mScrollX, mScrollX + mInitWidth, mCurrentHeight);
  }

  /** 認識結果からストロークブロックを更新します. */
  private void updateStrokesBlockWithRecogResult() {
    // Builds one HwStrokes per candidate from its first to its last stroke index, stopping at the
    // current stroke count; each block starts as a clone of mStrokes with its strokes removed.
    MazecIms  ims = MazecIms.getInstance();
    HwRecognitionResult recogResult = ims.getHwrResult();
    if (recogResult != null && mStrokes != null) {
      mStrokeBlocks.clear();

      int sc = mStrokes.strokeCount();
      for (HwCandidates cands : recogResult.getCandidatesList()) {
        int fi = cands.firstStrokeIndex();
        int li = cands.lastStrokeIndex();
        HwStrokes sts = mStrokes.clone();
        sts.removeAllStrokes();

        for (int ii = fi; ii <= li; ii++) {
          if (ii >= sc) break;

          HwStroke st = mStrokes.getStroke(ii);
          sts.addStroke(st);

          // Gradient strokes are repainted because getGradient takes the gradient span from the
          // block a stroke falls in and the blocks just changed; the rect is padded by the line
          // width plus 1 px for truncation.
          StrokeStyle style = st.getStrokeStyle();
          StrokeInk ink = style.getInk();
          if (ink != null && ink.getType() == StrokeConstants.INKTYPE_GRADIATION) {
            RectF bounds = st.bounds();
            float lw = getAbsoluteLineWidth(style);
            invalidate((int) (bounds.left - lw), (int) (bounds.top - lw), (int) (bounds.right + lw) + 1,
                (int) (bounds.bottom + lw) + 1);
          }
        }

        mStrokeBlocks.add(sts);
      }
    }
  }

  /**
   * HandWritingビューの表示をクリアします.
   */
  private void clear() {
    // Resets view state after the content is cleared: selectors, drag state, strokes, pending
    // block detection, width and scroll.
    mCandidateSelectors.clear();

    mDragState = DRAG_STATE_NONE;
    mPressedCandidatesIndex = -1;

    mStrokes.removeAllStrokes();

    if (mHandwriteStrokeBlockDetecter != null) {
      MazecIms ims = MazecIms.getInstance();
      Handler handler = ims.getHandler();
      handler.removeCallbacks(mHandwriteStrokeBlockDetecter);
    }

    // Width goes back to the initial width and the scroll view to 0; requestLayout lets onMeasure
    // report the smaller size.
    mCurrentWidth = mInitWidth;
    mScrollX = 0;
    ExtHorizontalScrollView scroller = (ExtHorizontalScrollView) getParent();
    scroller.setHorizontalScrollBarEnabled(false);
    scroller.scrollTo(0, 0);

    mStrokeBlocks.clear();

    requestLayout();
  }

  @Override
  public void onDraw(Canvas canvas) {
    // mWorkRect2 is reused for the clip bounds so drawing does not allocate a Rect each frame.
    Rect clipRect = mWorkRect2;
    canvas.getClipBounds(clipRect);

    HwStrokes strokes = mStrokes;
    boolean bTextMode = true;
    MazecIms ims = MazecIms.getInstance();
    // Input mode 2 is treated as text mode: guidelines then show only for Latin languages, and
    // ruled lines and candidate selectors show only in this mode.
    if (ims.getInputMode() != 2) {
      bTextMode = false;
    }
    // ガイドライン表示
    if ((!bTextMode || mIsLatinLang)
        && (clipRect.top <= mCurrentTop && mCurrentTop <= clipRect.bottom || clipRect.top <= mCurrentBase && mCurrentBase <= clipRect.bottom)) {
      // Guidelines are skipped when neither the top nor the base line falls inside the clip rect.
      drawGuidelines(canvas);
    }

    // 罫線
    if (BuildOption.DeviceVendor.SAMSUNG == BuildOption.DEVICE_VENDOR
        && BuildOption.DeviceType.TABLET == BuildOption.DEVICE_TYPE
        && bTextMode) {
      // Horizontal rules every 20 px starting at y = 15, across the full view width.
      for (int lineY = 15; lineY < mCurrentHeight; lineY += 20) {
        canvas.drawLine(0, lineY, mCurrentWidth, lineY, mPaintForRuledLine);
      }
    }

    // スクロール領域を表示する.
    if (mAutoScrollEnabled && mScrollX + mInitWidth < mMaxViewWidth) {
      // The shaded auto-scroll band covers the last mAutoScrollAreaWidth pixels of the visible
      // window and runs on to the view's end; it is not drawn once the window reaches
      // mMaxViewWidth. Scroll 0, width 500 and a 324 px band start it at x = 176.
      int autoScrollAreaLeft = mScrollX + mInitWidth - mAutoScrollAreaWidth;
      if (autoScrollAreaLeft <= clipRect.right) {
        mPaintForBk.setColor(mScrollbarColor);
        canvas.drawRect(autoScrollAreaLeft, 0, mCurrentWidth, mCurrentHeight, mPaintForBk);
      }
    }

    // Reference strokes are drawn before the user's ink so the ink lies on top.
    if (mRefStrokes != null) {
      drawStrokes(canvas, mRefStrokes);
    }

    // During a drag all ink is drawn by drawDragStrokes, and the stroke in progress, word-spacing
    // marker and selectors are left out.
    if (mDragState == DRAG_STATE_DRAG) {
      drawDragStrokes(canvas);
    } else {
      StrokeStyle defaultStyle = null;
      // When stroke input is not allowed, every stroke is drawn with one default style instead of
      // its own.
      boolean useDefaultStrokeStyle = useDefaultStrokeStyle();
      if (useDefaultStrokeStyle) {
        defaultStyle = getDefaultStrokeStyle();
        drawStrokes(canvas, defaultStyle, strokes);
      } else {
        drawStrokes(canvas, strokes);
      }
      // The stroke being written is drawn last through its Drawable, and only while no drag wait
      // or drag is active.
      HwStroke stroke = mDrawingStroke.getCurrentStroke();
      if (stroke != null && mDragState == DRAG_STATE_NONE) {
        Drawable d = mDrawingStroke.getCurrentDrawable();
        if (useDefaultStrokeStyle) {
          d.draw(canvas, defaultStyle, this, true);
        } else {
          StrokeStyle style = stroke.getStrokeStyle();
          d.draw(canvas, style, this, true);
        }
      }

      // 半角空けを表示します
      if (mIsLatinLang && !mDrawingStroke.isDrawing() && strokes.strokeCount() > 0) {
        // The marker starts at the ink's right edge, lineHeight * mWordspacingCoef wide, is filled
        // with the marker colour and then hollowed with the background colour, leaving a bracket
        // open at the top; line height 100, coefficient 0.3 and line width 8 give a 30 by 16 rect
        // with 8 px sides and bottom.
        float wsWidth = strokes.lineHeight() * mWordspacingCoef;
        if (useDefaultStrokeStyle) {
          strokes.boundsWithStrokeStyle(getDefaultStrokeStyle(), mWorkRect);
        } else {
          mWorkRect.set(strokes.innerBounds());
        }
        mWordspacingRect.set(mWorkRect.right, mCurrentBase, mWorkRect.right + wsWidth, mCurrentBase + mWordspacingLineWidth * 2);

        mPaintForBk.setColor(mWordspacingColor);
        canvas.drawRect(mWordspacingRect, mPaintForBk);

        mPaintForBk.setColor(mBkColor);
        canvas.drawRect(mWordspacingRect.left + mWordspacingLineWidth, mWordspacingRect.top,
            mWordspacingRect.right - mWordspacingLineWidth, mWordspacingRect.bottom - mWordspacingLineWidth, mPaintForBk);
      }

      // テキストモードの場合は候補セレクタを表示します。
      if (bTextMode && !mDrawingStroke.isDrawing() && (mDragState == DRAG_STATE_NONE || (mPressedCandidatesIndex >= 0 && mDragState == DRAG_STATE_WAIT))) {
        // Selectors show when idle, or during a long-press wait that began on a selector, in which
        // case the pressed index is passed to the draw call.
        HwrCandidateSelector.draw(canvas, mPaintForSelector, mCandidateSelectors, mDragState == DRAG_STATE_WAIT ? mPressedCandidatesIndex : -1);
      }
    }

    // デバッグ用に、認識の分割位置及び結合位置を表示する.
    if (MazecConfig.getDebugShowRecognitionSegmentationPoints()) {
      // Debug-only overlay: split positions as red dots at y = 5 and join positions as blue dots
      // at y = 10.
      RecognitionSegmentation recogSeg = MazecIms.getInstance().getRecognitionSegmentation();
      List<Float> splitPositions = recogSeg.getSplitPosition();
      List<Float> joinPositions = recogSeg.getJoinPosition();
      Paint paint = new Paint();
      paint.setStrokeWidth(5f);
      if (splitPositions != null) {
        paint.setColor(0xffff0000);
        for (float x : splitPositions) {
          canvas.drawPoint(x, 5f, paint);
        }
      }
      if (joinPositions != null) {
        paint.setColor(0xff0000ff);
        for (float x : joinPositions) {
          canvas.drawPoint(x, 10f, paint);
        }
      }
    }
  }

  private void drawStrokes(Canvas canvas, HwStrokes strokes) {
    // Each stroke draws with its own style; the culling rect (clip grown by the line width) and
    // the drawer are recomputed only when the style differs from the previous stroke's, so runs of
    // equal styles share them, and strokes whose bounds miss the rect are skipped.
    List<HwStroke> sts = strokes.getStrokes();

    RectF workRect = new RectF();

    Rect clipRect = canvas.getClipBounds();
    int n = sts.size();
    StrokeStyle curStyle = null;
    StrokeDrawer curDrawer = null;
    for (int i = 0; i < n; i++) {
      HwStroke stroke = sts.get(i);

      RectF sBounds = stroke.bounds();

      StrokeStyle style = stroke.getStrokeStyle();
      if (!style.equals(curStyle)) {
        float lw = getAbsoluteLineWidth(style);
        curStyle = style;
        workRect.set(clipRect.left - lw, clipRect.top - lw, clipRect.right + lw, clipRect.bottom + lw);
        curDrawer = getDrawer(curStyle);
      }

      if (workRect.intersects(sBounds.left, sBounds.top, sBounds.right, sBounds.bottom)) {
        curDrawer.draw(canvas, stroke);
      }
    }
  }

  private void drawStrokes(Canvas canvas, StrokeStyle style, HwStrokes strokes) {
    // Same culling as the other overload, but one style, line width and drawer serve every stroke
    // and the style is passed to each draw call.
    List<HwStroke> sts = strokes.getStrokes();

    RectF workRect = new RectF();

    float lw = getAbsoluteLineWidth(style);
    Rect clipRect = canvas.getClipBounds();
    workRect.set(clipRect.left - lw, clipRect.top - lw, clipRect.right + lw, clipRect.bottom + lw);

    StrokeDrawer drawer = getDrawer(style);

    int n = sts.size();
    for (int i = 0; i < n; i++) {
      HwStroke stroke = sts.get(i);

      RectF sBounds = stroke.bounds();
      if (workRect.intersects(sBounds.left, sBounds.top, sBounds.right, sBounds.bottom)) {
        drawer.draw(canvas, style, stroke);
      }
    }
  }

  private StrokeDrawer getDrawer(StrokeStyle style) {
    // Returns the first cached drawer whose canDraw accepts the style; otherwise a drawer for the
    // style's pen type is created and cached for later calls.
    StrokeDrawer drawer;
    Iterator<StrokeDrawer> it = mStrokeDrawers.iterator();
    while (it.hasNext()) {
      drawer = it.next();
      if (drawer.canDraw(style)){
        return drawer;
      }
    }
    drawer = StrokeDrawerFactory.getDrawer(style.getPenType(), this);
    mStrokeDrawers.add(drawer);
    return drawer;
  }

  /**
   * dragの場合のドラッグ指定位置ストローク表示.
   */
  private void drawDragStrokes(Canvas canvas) {
    // Draws the drag preview: a zigzag break band at the drag line, shifted strokes moved by
    // mDragMatrix, other strokes in place, with those right of the current touch in the delete
    // colour.
    Rect clipRect = canvas.getClipBounds();

    HwStrokes strokes = mStrokes;
    // 区切り線のパス
    float dh = mCurrentHeight / 7f;
    float dw = dh / 4f;
    float orgX = mLastTouchPointX - mDragDiff;
    float orgY = mTouchBeganPointY;
    Path path = getBreakLinePath(orgX, orgY, dw, dh);

    mPaintForBk.setColor(0xffffffff);
    mPaintForBk.setStyle(Paint.Style.FILL);
    // The band is filled with a light horizontal gradient and then outlined; the shader is removed
    // and the width and style restored so later users of mPaintForBk are unaffected.
    mPaintForBk.setShader(new LinearGradient(orgX - dw * 0.5f, 0, orgX + dw * 1.5f, 0, 0xffdddddd, 0xffffffff, Shader.TileMode.CLAMP));
    canvas.drawPath(path, mPaintForBk);
    mPaintForBk.setShader(null);
    mPaintForBk.setStrokeWidth(2f);
    mPaintForBk.setColor(mBreakLineColor);
    mPaintForBk.setStyle(Paint.Style.STROKE);
    canvas.drawPath(path, mPaintForBk);
    mPaintForBk.setStrokeWidth(1f);

    mPaintForBk.setStyle(Paint.Style.FILL);
    StrokeStyle defaultStyle = null;
    StrokeStyle curStyle = null;

    // With the default style one culling rect fits all strokes; otherwise it is recomputed
    // whenever the stroke style changes.
    boolean useDefaultStrokeStyle = useDefaultStrokeStyle();
    if (useDefaultStrokeStyle) {
      defaultStyle = getDefaultStrokeStyle();
      float defaultLineWidth = getAbsoluteLineWidth(defaultStyle);
      mWorkRect.set(clipRect);
      mWorkRect.inset(-defaultLineWidth, -defaultLineWidth);
    }
    int n = strokes.strokeCount();
    for (int i = 0; i < n; i++) {
      HwStroke stroke = strokes.getStroke(i);
      if (!useDefaultStrokeStyle) {
        StrokeStyle style = stroke.getStrokeStyle();
        if (!style.equals(curStyle)) {
          float lw = strokes.lineWidthOfStrokeStyle(style);
          curStyle = style;
          mWorkRect.set(clipRect);
          mWorkRect.inset(-lw, -lw);
        }
      }
      
      
      // Shift targets are drawn moved by mDragMatrix in the shift colour.
      if (mDragShiftTargets.contains(stroke)) {
        StrokeStyle style = getShiftStrokeStyle(stroke);
        StrokeDrawer shiftStyleDrawer = getDrawer(style);
        shiftStyleDrawer.draw(canvas, style, mDragMatrix, stroke);
      } else if (mSplitStrokeMap != null && mSplitStrokeMap.containsKey(stroke)) {
        // A split stroke draws its left part in place, normally or in the delete colour once the
        // drag line is left of its centre, and its right part moved, then a straight line joins
        // the two cut ends.
        HwStroke[] splitStrokes = mSplitStrokeMap.get(stroke);
        HwStroke leftSt = splitStrokes[0];
        RectF r = leftSt.bounds();
        if (mWorkRect.intersects(r.left, r.top, r.right, r.bottom)) {
          if (leftSt.xCenterOfGravity() < mLastTouchPointX) {
            if (useDefaultStrokeStyle) {
              getDrawer(defaultStyle).draw(canvas, defaultStyle, leftSt);
            } else {
              StrokeDrawer curStyleDrawer = getDrawer(leftSt.getStrokeStyle());
              curStyleDrawer.draw(canvas, leftSt);
            }
          } else {
            StrokeStyle style = getDeletingStrokeStyle(leftSt);
            StrokeDrawer deletingStyleDrawer = getDrawer(style);
            deletingStyleDrawer.draw(canvas, style, leftSt);
          }
        }

        HwStroke rightSt = splitStrokes[1];
        StrokeStyle style = rightSt.getStrokeStyle();
        StrokeDrawer rightDrawer = getDrawer(style);
        rightDrawer.draw(canvas, style, mDragMatrix, rightSt);

        // If the left part starts where the original stroke starts, it is the first half, so its
        // last point joins the right part's first point; otherwise its first point joins the right
        // part's last point. The right point is moved by mDragMatrix before drawing.
        PointF p0 = stroke.points().get(0);
        PointF p1 = leftSt.points().get(0);
        PointF leftPoint;
        PointF rightPoint;
        if (p0.x == p1.x && p0.y == p1.y ) {
          leftPoint = leftSt.points().get(leftSt.countOfPoints() - 1);
          rightPoint = rightSt.points().get(0);
        } else {
          leftPoint = p1;
          rightPoint = rightSt.points().get(rightSt.countOfPoints() - 1);
        }
        // The joining line uses the stroke's colour, or black with the default style, at
        // mPaintForBk's current width.
        mPaintForBk.setColor(useDefaultStrokeStyle ? Color.BLACK : stroke.getStrokeStyle().getLineColor());
        float[] buf = {rightPoint.x, rightPoint.y};
        mDragMatrix.mapPoints(buf);
        canvas.drawLine(leftPoint.x, leftPoint.y, buf[0], buf[1], mPaintForBk);
      } else {
        RectF r = stroke.bounds();
        if (mWorkRect.intersects(r.left, r.top, r.right, r.bottom)) {
          // Strokes neither shifted nor split: during a candidate drag they always draw normally;
          // otherwise those whose centre lies at or right of the current touch draw in the delete
          // colour.
          if (mPressedCandidatesIndex >= 0 || stroke.xCenterOfGravity() < mLastTouchPointX) {
            if (useDefaultStrokeStyle) {
              getDrawer(defaultStyle).draw(canvas, defaultStyle, stroke);
            } else {
              StrokeDrawer curStyleDrawer = getDrawer(stroke.getStrokeStyle());
              curStyleDrawer.draw(canvas, stroke);
            }
          } else {
            StrokeStyle style = getDeletingStrokeStyle(stroke);
            StrokeDrawer deletingStyleDrawer = getDrawer(style);
            deletingStyleDrawer.draw(canvas, style, stroke);
          }
        }
      }
    }
  }

  private Path getBreakLinePath(float startX, float startY, float dw, float dh) {
    // Builds a closed zigzag band: from the start it zigzags down past the bottom, steps right by
    // |dw|, zigzags up past the top, steps back left, zigzags down to just above the start and
    // closes; with dw 5 and dh 20 the edge swings 5 px left and right every 20 px.
    float sx = startX;
    float sy = startY;
    float x = sx;
    float y = sy;
    float vh = mCurrentHeight;

    Path path = new Path();
    path.moveTo(sx, sy);
    while (y <= vh) {
      dw = -dw;
      x += dw;
      y += dh;
      path.lineTo(x, y);
    }

    x += Math.abs(dw);
    path.lineTo(x, y);
    while (y >= 0) {
      dw = -dw;
      x += dw;
      y -= dh;
      path.lineTo(x, y);
    }
    x -= Math.abs(dw);
    path.lineTo(x, y);
    while (y < startY - dh) {
      dw = -dw;
      x += dw;
      y += dh;
      path.lineTo(x, y);
    }
    path.lineTo(sx, sy);
    path.close();

    return path;
  }

  /**
   * スクロールボタンの押下状態を解除し
   * スクロールボタン画像の幅を元に戻す
   */
  private void resetScrollButtons() {
    // Cancels pending press-state runnables and, for each button shown pressed, restores its width
    // to the img_wn_scroll_button size and clears its pressed state.
    MazecIms ims   = MazecIms.getInstance();
    final Handler handler   = ims.getHandler();

    handler.removeCallbacks(mRightStrokeButtonExpander);
    handler.removeCallbacks(mLeftStrokeButtonExpander);

    Resources res = ims.getResources();
    if (mScrollRightButton.isPressed()) {
    	RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams) mScrollRightButton.getLayoutParams();
    	lp.width = res.getDimensionPixelSize(RHelper.getResource("dimen.img_wn_scroll_button"));
      mScrollRightButton.setLayoutParams(lp);
      mScrollRightButton.setPressed(false);
    }
    if (mScrollLeftButton.isPressed()) {
    	RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams) mScrollLeftButton.getLayoutParams();
    	lp.width = res.getDimensionPixelSize(RHelper.getResource("dimen.img_wn_scroll_button"));
      mScrollLeftButton.setLayoutParams(lp);
      mScrollLeftButton.setPressed(false);
    }
  }

  /**
   * タッチイベント.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Every touch is reported to the IMS first; returning true keeps the following MOVE and UP
    // events coming to this view.
    MazecIms.getInstance().notifyInputViewTouched();

    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      onTouchStart(event);
      break;
    case MotionEvent.ACTION_MOVE:
      onTouchMove(event);
      break;
    case MotionEvent.ACTION_UP:
      onTouchEnd(event);
      break;
    // A cancel only disarms auto-scroll and auto-commit; a half-drawn stroke and the drag state
    // stay as they are.
    case MotionEvent.ACTION_CANCEL:
      mNeedAutoScroll = false;
      mNeedAutoCommit = false;
      break;
    }
    return true;
  }

  /**
   * タッチ開始.
   */
  private void onTouchStart(MotionEvent event) {
    // Each DOWN resets drag and selector state and records the start point used for drag
    // thresholds and offsets.
    mDragState = DRAG_STATE_NONE;
    mPressedCandidatesIndex = -1;

    float x = event.getX();
    float y = event.getY();

    mLastTouchPointX = x;
    mTouchBeganPointX = x;
    mLastTouchPointY = y;
    mTouchBeganPointY = y;

    MazecIms ims   = MazecIms.getInstance();
    Handler handler   = ims.getHandler();

    // A new touch stops pending auto-scroll, auto-commit and block detection.
    if (mAutoScrollEnabled && mNeedAutoScroll) {
      handler.removeCallbacks(mAutoScroller);
    }
    if (mAutoCommitEnabled && mNeedAutoCommit) {
      handler.removeCallbacks(mAutoCommitter);
    }
    if (mHandwriteStrokeBlockDetecter != null) {
      handler.removeCallbacks(mHandwriteStrokeBlockDetecter);
    }

    // スクロールボタンへのタッチを判定する.
    if (y <= mScrollButtonHeight) {

      // In the top strip, a touch within one button width of the visible left edge counts when the
      // view is scrolled away from 0, and one within a button width of the visible right edge
      // counts when more width lies to the right; either posts an expander after 300 ms, enables
      // the scroll bar and ends handling of this DOWN.
      boolean onScrollButton = false;

      if (mScrollX > 0 && x - mScrollX <= mScrollButtonWidth) {
        onScrollButton = true;
        handler.postDelayed(mRightStrokeButtonExpander, DELAY_STROKE_BUTTON_EXPAND);
      } else if (mScrollX < mCurrentWidth - mInitWidth && mScrollX + mInitWidth - mScrollButtonWidth <= x) {
        onScrollButton = true;
        handler.postDelayed(mLeftStrokeButtonExpander, DELAY_STROKE_BUTTON_EXPAND);
      }
      if (onScrollButton) {
        ExtHorizontalScrollView scroller = (ExtHorizontalScrollView) getParent();
        scroller.setHorizontalScrollBarEnabled(true);

        mTouchScrollButton = true;
        return;
      }
    }

    // From here the touch belongs to writing or dragging, so the scroll view is told not to
    // intercept it.
    mTouchScrollButton = false;
    // タッチアクションを手書ビューにとります.
    getParent().requestDisallowInterceptTouchEvent(true);

    // On an empty canvas writing starts at once; with ink present the touch may become a long
    // press, so the start point is stored but stroking waits for movement, lift or the long-press
    // timer.
    if (!mViewData.hasStrokes()) {
      mDrawingStroke.addStartPoint(new StrokeTouch(x, y, event.getEventTime()));
      mDrawingStroke.startStroking();
    } else {
      // 候補セレクタへのタッチを判定する

      int n = mCandidateSelectors.size();
      // Selectors are hit-tested in order and the first hit wins; hits other than flag 2 are
      // remembered for a click on lift and return without a long-press wait, so they cannot start
      // a drag, while flag 2 repaints its lower button and waits like ink.
      for (int i = 0; i < n; i++) {
        HwrCandidateSelector hcs = mCandidateSelectors.get(i);
        int containsFlag = hcs.contains(x, y);
        if (containsFlag != 0) {
          mPressedCandidatesIndex = i;
          mPressedCandidatesType = containsFlag;

          // 下側ボタン以外の場合は長押し待ちにしない
          if (containsFlag != 2) {
            return;
          } else {
            hcs.invalidateLowerButton(this);
            break;
          }
        }
      }

      // A touch on a selector adds no stroke point.
      if (mPressedCandidatesIndex < 0) {
        mDrawingStroke.addStartPoint(new StrokeTouch(x, y, event.getEventTime()));
      }

      // After mDragStartDuration mLongPressDetecter calls startDrag, which acts only if the state
      // is still WAIT.
      Handler mainHandler = ims.getHandler();
      mainHandler.postDelayed(mLongPressDetecter, mDragStartDuration);

      mDragState = DRAG_STATE_WAIT;
    }
  }

  /**
   * タッチ移動 event.
   */
  private void onTouchMove(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();

    if (x == mLastTouchPointX && y == mLastTouchPointY) {
      // Pointerの位置が変化しないMOVEEventの場合、描画を行わない
      return;
    }

    // Moves after a scroll-button press are ignored; onTouchEnd decides whether to scroll.
    if (mTouchScrollButton) {
      return;
    }

    // While dragging, x is clamped to the range set in startDrag and the drag matrix becomes a
    // horizontal shift of x - mTouchBeganPointX; no stroke points are recorded.
    if (mDragState == DRAG_STATE_DRAG) {
      if (x < mDragMinX) {
        x = mDragMinX;
      } else if (x > mDragMaxX) {
        x = mDragMaxX;
      }

      mDragMatrix.reset();
      mDragMatrix.setTranslate(x - mTouchBeganPointX, 0.0f);
      invalidate();

      mLastTouchPointX = x;
      mLastTouchPointY = y;

      return;
    } else if (mDragState == DRAG_STATE_WAIT) {
      // Moving more than mDragStartMoveLimit on either axis ends the wait: a selector press then
      // ignores all further moves, while an ink touch begins its stroke from the DOWN point.
      if (Math.abs(mTouchBeganPointX - x) > mDragStartMoveLimit || Math.abs(mTouchBeganPointY - y) > mDragStartMoveLimit) {
        mDragState = DRAG_STATE_NONE;
        MazecIms.getInstance().getHandler().removeCallbacks(mLongPressDetecter);

        if (mPressedCandidatesIndex >= 0) {
          return;
        }

        mDrawingStroke.startStroking();
      }
    } else if (mPressedCandidatesIndex >= 0) {
      return;
    }

    // Moves within the limit during the wait also reach addNextPoint, before stroking has started.
    mDrawingStroke.addNextPoint(new StrokeTouch(x, y, event.getEventTime()));

    mLastTouchPointX = x;
    mLastTouchPointY = y;
  }

  /**
   * タッチ終了.
   */
  private void onTouchEnd(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();

    // Button images are restored on every lift.
    resetScrollButtons();

    // A scroll-button tap counts only if both DOWN and UP x lie in the same edge zone; the left
    // zone scrolls back and the right zone forward by 80 percent of the initial width, e.g. 400 px
    // for a 500 px view.
    if (mTouchScrollButton && y <= mScrollButtonHeight) {
      ExtHorizontalScrollView scroller = (ExtHorizontalScrollView) getParent();
      if (mTouchBeganPointX - mScrollX <= mScrollButtonWidth && x - mScrollX <= mScrollButtonWidth) {
        if (scroller.canScrollRight()) {
          playSoundEffect(SoundEffectConstants.CLICK);
          scroller.setHorizontalScrollBarEnabled(false);
          scroller.scrollBy((int) (-mInitWidth * 0.8), 0);
        }
      } else if (mScrollX + mInitWidth - mScrollButtonWidth <= mTouchBeganPointX
          && mScrollX + mInitWidth - mScrollButtonWidth <= x) {
        if (scroller.canScrollLeft()) {
          playSoundEffect(SoundEffectConstants.CLICK);
          scroller.setHorizontalScrollBarEnabled(false);
          scroller.scrollBy((int) (mInitWidth * 0.8), 0);
        }
      }
      mTouchScrollButton = false;
      mNeedAutoScroll = false;
      mNeedAutoCommit = false;
    } else if (mDragState == DRAG_STATE_DRAG) {
      // The final x is clamped like the moves, and a drag shorter than DRAG_MOVE_THRESHOLD (4 px,
      // not density scaled) changes nothing.
      if (x < mDragMinX) {
        x = mDragMinX;
      } else if (x > mDragMaxX) {
        x = mDragMaxX;
      }

      if (Math.abs(x - mTouchBeganPointX) >= DRAG_MOVE_THRESHOLD) {
        // A candidate drag shifts that candidate and all later ones; the view distance is
        // converted to model units by mapping two points through the inverse matrix, so with a
        // view scale of 1.2 a 60 px drag becomes 50.
        if (mPressedCandidatesIndex >= 0) {
          float shiftWidth = x - mTouchBeganPointX;
          if (mViewMapInverseMatrix != null) {
            float[] buf = { 0f, 0f, x - mTouchBeganPointX, 0f };
            mViewMapInverseMatrix.mapPoints(buf);
            shiftWidth = buf[2] - buf[0];
          }
          mViewData.shiftStrokes(shiftWidth, mPressedCandidatesIndex, MazecIms.getInstance().getHwrResult());
        } else {
          // A rightward drag inserts space at the start point and a leftward one deletes the space
          // between the two points, both in model coordinates, and mSplitStrokeMap is passed
          // along.
          if (mTouchBeganPointX < x) {
            if (mViewMapInverseMatrix != null) {
              float[] buf = { mTouchBeganPointX, 0f, x, 0f };
              mViewMapInverseMatrix.mapPoints(buf);
              mViewData.insertSpace(buf[0], buf[2] - buf[0], mSplitStrokeMap);
            } else {
              mViewData.insertSpace(mTouchBeganPointX, x - mTouchBeganPointX, mSplitStrokeMap);
            }
          } else if (mTouchBeganPointX > x) {
            if (mViewMapInverseMatrix != null) {
              float[] buf = { mTouchBeganPointX, 0f, x, 0f };
              mViewMapInverseMatrix.mapPoints(buf);
              mViewData.deleteSpace(buf[0], buf[0] - buf[2], mSplitStrokeMap);
            } else {
              mViewData.deleteSpace(mTouchBeganPointX, mTouchBeganPointX - x, mSplitStrokeMap);
            }
          }
        }
      }

      // Drag state is cleared whether or not the drag was long enough to change anything.
      mDragMatrix.reset();
      mDragShiftTargets.clear();

      mNeedAutoScroll = false;
      mNeedAutoCommit = false;

      mDragState = DRAG_STATE_NONE;

      invalidate();
    } else if (mPressedCandidatesIndex >= 0) {
      // A selector click fires only if the lift lands on the same part that was pressed; the click
      // handler gets the DOWN point.
      HwrCandidateSelector hcs = mCandidateSelectors.get(mPressedCandidatesIndex);
      if (hcs.contains(x, y) == mPressedCandidatesType) {
        playSoundEffect(SoundEffectConstants.CLICK);
        hcs.click(mTouchBeganPointX, mTouchBeganPointY);
      }

      // A lower-button press also had a long-press timer pending, which is cancelled here.
      if (mPressedCandidatesType == 2) {
        MazecIms.getInstance().getHandler().removeCallbacks(mLongPressDetecter);
        hcs.invalidateLowerButton(this);

      }

      mNeedAutoScroll = false;
      mNeedAutoCommit = false;

      mDragState = DRAG_STATE_NONE;
    } else {
      // A touch on ink that never moved far enough still becomes a stroke: stroking starts, the
      // lift point is added if it differs from the last one, and the stroke ends.
      if (mDragState == DRAG_STATE_WAIT) {
        mDragState = DRAG_STATE_NONE;
        MazecIms.getInstance().getHandler().removeCallbacks(mLongPressDetecter);
        mDrawingStroke.startStroking();
      }

      if (mLastTouchPointX != x || mLastTouchPointY != y) {
        mDrawingStroke.addNextPoint(new StrokeTouch(x, y, event.getEventTime()));
      }
      mDrawingStroke.endStroke();
    }
  }

  /**
   * ドラッグの開始.
   */
  protected void startDrag() {
    // Runs from mLongPressDetecter and does nothing unless the touch is still waiting, so a move
    // or lift that already cleared WAIT wins.
    if (mDragState == DRAG_STATE_WAIT) {
      mDragState = DRAG_STATE_DRAG;
      mDrawingStroke.cancelStroke();
      HwStrokes strokes = mStrokes;

      // The drag origin becomes the last touched point, which may differ slightly from the DOWN
      // point.
      mTouchBeganPointX = mLastTouchPointX;
      mTouchBeganPointY = mLastTouchPointY;

      mDragMatrix.reset();
      boolean useDefaultStrokeStyle = useDefaultStrokeStyle();
      // Candidate drag: that candidate and every later one move together; mDragDiff is the touch's
      // offset from the candidate's left edge, and the break band is drawn from the height of the
      // candidate's leftmost point.
      if (mPressedCandidatesIndex >= 0) {
        MazecIms  ims = MazecIms.getInstance();
        HwRecognitionResult recogResult = ims.getHwrResult();
        HwStrokes srcStrokes = recogResult.getCandidates(mPressedCandidatesIndex).getTargetStrokes(mStrokes);
        if (useDefaultStrokeStyle) {
          srcStrokes.boundsWithStrokeStyle(getDefaultStrokeStyle(), mWorkRect);
        } else {
          mWorkRect.set(srcStrokes.innerBounds());
        }
        PointF p = srcStrokes.getLeftMostPoint();

        mTouchBeganPointY = p.y;
        float srcLeft = mWorkRect.left;
        mDragDiff = mTouchBeganPointX - srcLeft;

        mDragShiftTargets.clear();
        int n = recogResult.getCount();
        for (int i = mPressedCandidatesIndex; i < n; i++) {
          mDragShiftTargets.addAll(recogResult.getCandidates(i).getTargetStrokes(mStrokes).getStrokes());
        }
        if (useDefaultStrokeStyle) {
          strokes.boundsWithStrokeStyle(getDefaultStrokeStyle(), mWorkRect);
        } else {
          mWorkRect.set(strokes.innerBounds());
        }
        // The right limit keeps the ink's right edge within mMaxViewWidth: touch 300, limit 2000
        // and ink right 900 allow x up to 1400.
        mDragMaxX = (mTouchBeganPointX + mMaxViewWidth - mWorkRect.right);

        // The first candidate may move until its left edge reaches 0 (x = mDragDiff); a later one
        // may close the gap to the previous candidate, so touch 300, left 280 and previous right
        // 200 give a minimum of 220, and if they already overlap the minimum is the touch point,
        // allowing no leftward move.
        if (mPressedCandidatesIndex == 0) {
          mDragMinX = mDragDiff;
        } else {
          HwStrokes preStrokes = recogResult.getCandidates(mPressedCandidatesIndex - 1).getTargetStrokes(mStrokes);
          if (useDefaultStrokeStyle) {
            preStrokes.boundsWithStrokeStyle(getDefaultStrokeStyle(), mWorkRect);
          } else {
            mWorkRect.set(preStrokes.innerBounds());
          }

          mDragMinX = mTouchBeganPointX - (srcLeft - mWorkRect.right);

          if (mTouchBeganPointX < mDragMinX) {
            mDragMinX = mTouchBeganPointX;
          }
        }
      } else {
        // Ink drag: strokes right of the touch are collected as shift targets, and for Latin
        // languages strokes passing within mDragStrokeSplitDistance of the touch may be cut in
        // two.
        HwStrokes.getRightStrokes(strokes, mTouchBeganPointX, mDragShiftTargets);

        // Stroke を分離します
        if (!mStrokeSplitDisabled) {
          mSplitStrokeMap.clear();

          int strokeCnt = strokes.strokeCount();
          PointF workPt = new PointF();

          for (int ii = 0; ii < strokeCnt; ii++) {
            HwStroke st = strokes.getStroke(ii);
            // The stroke's points are divided at its nearest point to the touch, which goes into
            // both halves; a cut is kept only if both halves have at least two points.
            float distance = st.nearestPointOfStroke(mTouchBeganPointX, mTouchBeganPointY, workPt);
            if (distance >= 0 && distance < mDragStrokeSplitDistance) {
              ArrayList<PointF> points1 = new ArrayList<PointF>();
              ArrayList<PointF> points2 = new ArrayList<PointF>();

              List<PointF> points = st.points();
              int pntCnt = points.size();
              ArrayList<PointF> targetPoints = points1;
              for (int jj = 0; jj < pntCnt; jj++) {
                PointF pt = points.get(jj);
                targetPoints.add(pt);

                if (workPt.x == pt.x && workPt.y == pt.y) {
                  targetPoints = points2;
                  targetPoints.add(pt);
                }
              }
              if (points1.size() > 1 && points2.size() > 1) {
                boolean splitStroke = true;

                HwStroke st1 = new HwStroke(st.getStrokeStyle(), st.granularityType());
                HwStroke st2 = new HwStroke(st.getStrokeStyle(), st.granularityType());

                // The halves get synthetic timestamps 10 apart through
                // makeStrokeTouchsWithFakeTime.
                st1.setPointsBeforeReduced(StrokeTouch.makeStrokeTouchsWithFakeTime(points1, 10));
                st2.setPointsBeforeReduced(StrokeTouch.makeStrokeTouchsWithFakeTime(points2, 10));

                HwStroke leftSt = null;
                HwStroke rightSt = null;

                // The halves are classified by their centres of gravity against the touch x, and
                // if both fall on the same side the stroke stays whole; a split stroke maps to
                // {left, right} and leaves the shift targets, so drawDragStrokes moves only its
                // right half.
                float cogx1 = st1.xCenterOfGravity();
                float cogx2 = st2.xCenterOfGravity();
                if (cogx1 < mTouchBeganPointX) {
                  if (cogx2 < mTouchBeganPointX) {
                    splitStroke = false;
                  } else {
                    leftSt = st1;
                    rightSt = st2;
                  }
                } else {
                  if (cogx2 >= mTouchBeganPointX) {
                    splitStroke = false;
                  } else {
                    leftSt = st2;
                    rightSt = st1;
                  }
                }

                if (splitStroke) {
                  mSplitStrokeMap.put(st, new HwStroke[] { leftSt, rightSt });
                  mDragShiftTargets.remove(st);
                }
              }
            }
          }
        }

        if (useDefaultStrokeStyle) {
          strokes.boundsWithStrokeStyle(getDefaultStrokeStyle(), mWorkRect);
        } else {
          mWorkRect.set(strokes.innerBounds());
        }
        // A plain drag may go left to x = 0 and right as far as the width limit allows; mDragDiff
        // 0 places the break band at the touch.
        mDragMaxX = (mTouchBeganPointX + mMaxViewWidth - mWorkRect.right);
        mDragMinX = 0;
        mDragDiff = 0;
      }

      invalidate();
    }
  }

  /**
   * 候補のPopupウィンドウを表示します.
   */
  public void onCandidatesClicked(int index) {
    // Opens the candidate popup at the centre of the candidate's strokes, converted to screen
    // coordinates by adding the view's global offset and subtracting the scroll.
    MazecIms ctx = MazecIms.getInstance();
    HwRecognitionResult recogResult = ctx.getHwrResult();
    if (recogResult != null) {
      mPressedCandidatesIndex = index;

      int selectedFilter = ctx.getPrefs().getFilter(mLang);
      Rect r = new Rect();
      getGlobalVisibleRect(r);

      RectF bounds = recogResult.getCandidates(index).getTargetStrokes(mStrokes).innerBounds();
      mPopupCandis = new HwrCandidatesPopupWindow(ctx);
      // On dismiss the barrier view is hidden and, when the popup reports OK, the choice is
      // applied before the reference is cleared.
      mPopupCandis.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
          public void onDismiss() {
          ((MazecView)ctx.getInputView()).showBarrierView(false);
          if (mPopupCandis != null && mPopupCandis.isOk()) {
            onSelectHwrCandidate();
          }
          mPopupCandis = null;
        }
      });

      ((MazecView)ctx.getInputView()).showBarrierView(true);
      mPopupCandis.popup(ctx.getInputView(), r.left + (bounds.left + bounds.right) / 2 - mScrollX, r.top + (bounds.top + bounds.bottom) / 2,
          MazecIms.getInstance().getHwrResult(), index, selectedFilter, mLang);
    }
  }

  /**
   * onSelectHwrCandidate.
   */
  private void onSelectHwrCandidate() {
    // Maps the popup outcome to IMS actions: a chosen string sends event 5, an alternative
    // candidate list goes to selectAltHwrCandidate, and otherwise event 23 if the register button
    // was tapped, else event 6; the pressed index is then reset.
    if (mPopupCandis != null) {
      MazecIms ims = MazecIms.getInstance();
      ims.notifyInputViewTouched();
      HwRecognitionResult hwrResult = ims.getHwrResult();
      if (hwrResult != null && mPressedCandidatesIndex >= 0) {
        String text = mPopupCandis.getSelectedString();
        if (text != null) {
          ims.onEvent(5, mPressedCandidatesIndex, text);
        } else {
          List<HwCandidates> altCandis = mPopupCandis.getAltCandidates();
          if (altCandis == null) {
            if(mPopupCandis.isRegisterButtonTapped()){
              ims.onEvent(23, mPressedCandidatesIndex, null);
            } else {
              ims.onEvent(6, mPressedCandidatesIndex, null);
            }
          } else {
            ims.selectAltHwrCandidate(altCandis);
          }
        }
        mPressedCandidatesIndex = -1;
      }
    }
  }

  /**
   * A selector click carrying text sends event 5 directly; without text it opens the popup for
   * that candidate.
   */
  private void onClickSelector(int candIndex, String text) {
    MazecIms ims = MazecIms.getInstance();
    HwRecognitionResult recogResult = ims.getHwrResult();
    if (recogResult != null) {
      if (text == null) {
        onCandidatesClicked(candIndex);
      } else {
        ims.onEvent(5, candIndex, text);
      }
    }
  }

  /**
   * ガイドラインを表示します.
   */
  private void drawGuidelines(Canvas canvas) {
    // The base line is solid and the top line dashed; the path effect is removed afterwards
    // because mPaintForBk is shared.
    mPaintForBk.setColor(mGuidelineColor);
    canvas.drawLine(0, mCurrentBase, mCurrentWidth, mCurrentBase, mPaintForBk);

    mPaintForBk.setPathEffect(mDashPathEffect);
    canvas.drawLine(0, mCurrentTop, mCurrentWidth, mCurrentTop, mPaintForBk);
    mPaintForBk.setPathEffect(null);
  }

  /**
   * view width. **/
  private void updateViewWidth() {
    // Keeps mDemandRestWidth of free space after the ink, within mInitWidth and mMaxViewWidth, or
    // out to the ink edge if that is larger: width 1000, spare 400 and ink right 899.6 give
    // rightEdge 900 and width 1300, while ink right 1800 gives 2200, capped at 2000. Layout is
    // requested only when the width changes.
    HwStrokes strokes = mStrokes;
    boolean useDefaultStrokeStyle = useDefaultStrokeStyle();
    if (useDefaultStrokeStyle) {
      strokes.boundsWithStrokeStyle(getDefaultStrokeStyle(), mWorkRect);
    } else {
      mWorkRect.set(strokes.innerBounds());
    }
    
    int rightEdge = (int)mWorkRect.right + 1;
    int rest = mCurrentWidth - rightEdge;
    int demandRest = mDemandRestWidth;
    if (rest != demandRest) {
      int newWidth = rightEdge + demandRest;
      if (newWidth > mMaxViewWidth) {
        newWidth = Math.max(mMaxViewWidth, rightEdge);
      } else if (newWidth < mInitWidth) {
        newWidth = mInitWidth;
      }

      if (mCurrentWidth != newWidth) {
        mCurrentWidth = newWidth;
        requestLayout();
      }
    }
  }

  /**
   * BACKを押す.
   */
  @Override
  public boolean onBackPressed() {
    // Back closes a showing candidate popup and is then consumed; otherwise it passes on.
    boolean consumed = false;
    if (mPopupCandis != null && mPopupCandis.isShowing()) {
      MazecIms ctx = MazecIms.getInstance();
      ((MazecView)ctx.getInputView()).showBarrierView(false);
      mPopupCandis.dismiss();
      consumed = true;
    }
    return consumed;
  }

  /**
   * UI modeの変更.
   */
  void onUIModeChanged(MazecIms ims) {
    // A UI mode change disarms auto actions and drops selectors before recolouring.
    mNeedAutoScroll = false;
    mNeedAutoCommit = false;

    mCandidateSelectors.clear();

    adjustBackgroundColor(ims);
  }

  /**
   * 背景色を調整します.
   */
  void adjustBackgroundColor(MazecIms ims) {
    // Client type 1 uses the stroke background; otherwise re-editing uses its own colour and
    // anything else takes the IMS background colour.
    mBkColor = (ims.getClientType() == 1) ? 
        mBkColorStroke : 
        (ims.isInReedit() ? mBkColorReedit : ims.getBackgroundColor());
    setBackgroundColor(mBkColor);

    invalidate();
  }

  /** Mazecイベントのリスナ. */
  private MazecEventListener mMazecEventListener = new MazecEventAdapter() {
    @Override
    public void onContentsCleared(MazecIms ims) {
      clear();
      invalidate();
    }
    @Override
    public void onBackgroundColorChanged(MazecIms ims, int bgColor) {
      adjustBackgroundColor(ims);
    }
    @Override
    public void onRecognitionResultUpdated(MazecIms ims, HwRecognitionResult hwrResult) {
      // If selectors are already shown they are refreshed at once; otherwise the result is
      // reflected after 500 ms.
      Handler mainHandler = MazecIms.getInstance().getHandler();
      mainHandler.removeCallbacks(mHwResultReflecter);
      if (mCandidateSelectors.size() > 0) {
        mainHandler.post(mHwResultReflecter);
      } else {
        mainHandler.postDelayed(mHwResultReflecter, DELAY_HWR_RESULT_REFLECT);
      }
    }
    @Override
    public void onInputLineWidthTypeChanged(MazecIms ims, int lwt) {
      // A mutable copy of the in-progress style gets the new width type and is installed as the
      // drawing style.
      MutableStrokeStyle ms = mDrawingStroke.getStrokeStyle().cloneMutable();
      ms.setLineWidthType(lwt);
      mDrawingStroke.setStrokeStyle(ms);
    }
    @Override
    public void onInputLineColorChanged(MazecIms ims, int clr) {
      MutableStrokeStyle ms = mDrawingStroke.getStrokeStyle().cloneMutable();
      ms.setLineColor(clr);
      mDrawingStroke.setStrokeStyle(ms);
    }
    @Override
    public void onLanguageChanged(MazecIms ims, String lang, boolean isLatin) {
      updateLangRelatedSettings(lang, isLatin);
      invalidate();
    }
    @Override
    public void onStrokeUpdated(MazecIms ims, List<HwStroke> added, List<HwStroke> removed) {
      // Skipped while notifyStrokeEnded adds its own stroke; otherwise selectors and path caches
      // are dropped, mStrokes is rebuilt from the model through the current mapping, block
      // detection is rescheduled in input mode 1, and the width refitted.
      if (!mIgnoreStrokeUpdate) {
        Handler mainHandler = MazecIms.getInstance().getHandler();
        mainHandler.removeCallbacks(mHwResultReflecter);

        // 候補セレクタと描画キャッシュをクリアします。
        mCandidateSelectors.clear();
        for (StrokeDrawer dr : mStrokeDrawers) {
          dr.clearPathCache();
        }
        mStrokes = mViewData.getHwStrokes(mViewMapMatrix);

        MazecIms liveIms = MazecIms.getInstance();
        if (liveIms.getInputMode() == 1 && mHandwriteStrokeBlockDetecter != null) {
          mainHandler.postDelayed(mHandwriteStrokeBlockDetecter, DELAY_HANDWRITE_STROKE_BLOCK_DETECTER);
        }

        invalidate();
        updateViewWidth();

        mStrokeBlocks.clear();
      }
    }
    @Override
    public void onEvent(int evtId, Object param) {
      switch (evtId) {
      // Reference strokes changed: remapping, selector placement and block rebuild all read
      // mStrokes, so they run in this order.
      case MazecEventListener.EVT_REF_STROKES_UPDATED:
        adjustStrokesRelatedVars();

        mCandidateSelectors.clear();
        updateCandidatesButtonRects();

        updateStrokesBlockWithRecogResult();

        invalidate();
        break;

      // A guideline change only remaps; selectors and blocks stay as they are.
      case MazecEventListener.EVT_GUIDELINE_UPDATED:
        adjustStrokesRelatedVars();
        break;
      }
    }
  };

  /**
   * シフト時のストロークの色を変更します.
   */
  private StrokeStyle getShiftStrokeStyle(HwStroke stroke) {
    // The shift colour replaces the stroke's ink, so gradients do not apply while the stroke
    // moves.
    MutableStrokeStyle ms = stroke.getStrokeStyle().cloneMutable();
    ms.setInk(null);
    ms.setLineColor(mShiftStrokeColor);
    return ms;
  }

  /**
   * 削除の場合にはストロークの色を変更します..
   */
  private StrokeStyle getDeletingStrokeStyle(HwStroke stroke) {
    // The delete colour keeps the stroke's transparency scaled by the delete colour's alpha:
    // stroke alpha 200 with colour alpha 128 gives 200 * 128 / 255 + 0.5 = 100.9, truncated to
    // 100.
    MutableStrokeStyle ms = stroke.getStrokeStyle().cloneMutable();
    ms.setInk(null);

    int argb = mDeleteStrokeColor;
    int alpha = Color.alpha(ms.getLineColor());
    int a = Color.alpha(argb);
    alpha = (int) (alpha * (a / 255f) + 0.5f);
    ms.setLineColor(Color.argb(alpha, Color.red(argb), Color.green(argb), Color.blue(argb)));

    return ms;
  }

  /**
   * mLongPressDetecter.
   */
  private Runnable mLongPressDetecter = new Runnable() {
    @Override
    public void run() {
      // Posted by onTouchStart; startDrag checks the state itself.
      startDrag();
    }
  };


  /**
   * 認識結果を候補ボタンとストロークブロックへ反映します.
   */
  private Runnable mHwResultReflecter = new Runnable() {
    @Override
    public void run() {
      // Selector positions come first, then the blocks that getGradient uses for gradient spans.
      updateCandidatesButtonRects();
      updateStrokesBlockWithRecogResult();
    }
  };

  /**
   * 候補ボタンの位置を更新します.
   */
  private Runnable mHwResultPositioner = new Runnable() {
    @Override
    public void run() {
      // Used after scrolling, when only which selectors fall in the visible range changes.
      updateCandidatesButtonRects();
    }
  };

  /**
   * mViewWidthEnhancer.
   */
  private Runnable mViewWidthEnhancer = new Runnable() {
    @Override
    public void run() {
      // Delayed width fit after a stroke when no auto-scroll is armed.
      updateViewWidth();
    }
  };

  /**
   * mAutoScroller.
   */
  private Runnable mAutoScroller = new Runnable() {
    @Override
    public void run() {
      // Scrolls forward by 80 percent of the initial width only if still armed, then posts the
      // auto-commit after its delay, so the commit follows the scroll.
      if (mNeedAutoScroll) {
        ExtHorizontalScrollView scroller = (ExtHorizontalScrollView) getParent();
        scroller.setHorizontalScrollBarEnabled(false);
        scroller.smoothScrollBy((int) (mInitWidth * 0.8), 0);
        mNeedAutoScroll = false;
      }

      if (mNeedAutoCommit) {
        MazecIms.getInstance().getHandler().postDelayed(mAutoCommitter, mAutoCommitDelay);
      }
    }
  };

  /**
   * mAutoCommitter.
   */
  private Runnable mAutoCommitter = new Runnable() {
    @Override
    public void run() {
      // Commits only if no touch, cancel or mode change disarmed it since it was posted.
      if (mNeedAutoCommit) {
        MazecIms.getInstance().commitStrokes();
        mNeedAutoCommit = false;
      }
    }
  };

  /**
   * ストロークを文字/単語ごとのブロックに分割します.
   */
  private Runnable mHandwriteStrokeBlockDetecter = new Runnable() {
    @Override
    public void run() {

      if (mStrokes != null && mStrokes.strokeCount() == 0) {
        // ストロークがなくても処理を続ける
      }

      // Latin ink is grouped into words using the word-spacing coefficient and other ink into
      // characters; each block's stroke orders are resolved back to strokes, orders with no stroke
      // are skipped, and gradient strokes are repainted against the new blocks.
      List<StrokeBlock> blocks = null;
      if (mIsLatinLang) {
        MazecPreferences prefs = MazecIms.getInstance().getPrefs();
        blocks = mStrokes.divideToWordStrokes(prefs.wordspacingCoef);

      } else {
        blocks = mStrokes.divideToCharStrokes();
      }

      mStrokeBlocks.clear();

      if (blocks != null) {
        for (StrokeBlock block : blocks) {
          HwStrokes strokes = mStrokes.clone();
          strokes.removeAllStrokes();
          for (long strokeOrder : block.strokeOrders) {
            HwStroke stroke = mStrokes.getStrokeByStrokeOrder(strokeOrder);
            if (stroke != null) {
              strokes.addStroke(stroke);
            }
          }
          mStrokeBlocks.add(strokes);
        }

        invalidateGradationRect();
      }
    }
  };

  /** 候補を選択します. */
  private HwrCandidateSelector.OnClickListener  mOnClickSelectorListener          = new HwrCandidateSelector.OnClickListener() {
    @Override
    public void onClick(int candIndex, String text) {
      onClickSelector(candIndex, text);
    }
  };

  /**
   * 右スクロールボタンを押下状態にします.
   */
  private Runnable                              mRightStrokeButtonExpander        = new Runnable() {
    @Override
    public void run() {
      MazecIms ims = MazecIms.getInstance();
    	  ims.getResources();
      // Shows the button pressed after the 300 ms hold; resetScrollButtons undoes this on lift.
      mScrollRightButton.setPressed(true);
    }
  };

  /**
   * 左スクロールボタンを押下状態にします.
   */
  private Runnable                              mLeftStrokeButtonExpander        = new Runnable() {
    @Override
    public void run() {
      MazecIms ims = MazecIms.getInstance();
  	  ims.getResources();
      // Counterpart of the other expander for the other button.
      mScrollLeftButton.setPressed(true);
    }
  };

  /**
   * 初期スクロール位置.
   */
  private int                                   mInitScrollX;

  @Override
  public float getAbsoluteLineWidth(StrokeStyle style) {
    // Line width in view pixels is delegated to mStrokes; drawing and invalidation pad rects with
    // it.
    return mStrokes.lineWidthOfStrokeStyle(style);
  }

  @Override
  public int getLineColor(StrokeStyle style, boolean incrementalDraw) {
    // While drawing incrementally, calligraphy and fountain pens get the colour at full alpha, so
    // 0x80112233 becomes 0xFF112233; other cases keep the style colour.
    int c;
    int penType = style.getPenType();
    if ((penType == StrokeConstants.PENTYPE_CALLIGRAPHY 
            || penType == StrokeConstants.PENTYPE_FOUNTAIN)
        && incrementalDraw) {
      int argb = style.getLineColor();
      c = Color.argb(0xff, (argb & 0xff0000) >> 16,(argb & 0x00ff00) >> 8 ,argb & 0x0000ff);
    } else {
      c = style.getLineColor();
    }
    return c;
  }

  @Override
  public Shader getGradient(StrokeStyle style, Path path) {
    Shader shader;
    // A gradient ink spans the block, among the detected blocks plus the reference strokes, whose
    // bounds overlap the path's bounds by the largest area; intersect() shrinks r2 to the overlap,
    // so the block bounds are computed again before building the diagonal gradient, and with no
    // overlapping block there is no shader.
    StrokeInk ink = style.getInk();
    if (ink == null) {
      shader = null;
    } else if (ink.getType() == StrokeConstants.INKTYPE_GRADIATION) {
      List<HwStrokes> strokeBlocks;
      if (mRefStrokes == null) {
        strokeBlocks = mStrokeBlocks;
      } else {
        strokeBlocks = new ArrayList<HwStrokes>();
        strokeBlocks.addAll(mStrokeBlocks);
        strokeBlocks.add(mRefStrokes);
      }
      RectF r1 = new RectF();
      path.computeBounds(r1, false);
      RectF r2 = new RectF();
      RectF maxIntersect = new RectF(0f, 0f, 0f, 0f);
      int index = -1;
      int maxii = strokeBlocks.size();
      for (int ii = 0; ii < maxii; ii++) {
        HwStrokes sts = strokeBlocks.get(ii);
        sts.boundsWithStrokeStyle(style, r2);

        if (r2.intersect(r1)) {
          float a1 = maxIntersect.width() * maxIntersect.height();
          float a2 = r2.width() * r2.height();
          if (a1 < a2) {
            maxIntersect.set(r2);
            index = ii;
          }
        }
      }

      if (index >= 0) {

        HwStrokes sts = strokeBlocks.get(index);
        sts.boundsWithStrokeStyle(style, r2);
        shader = new LinearGradient(r2.left, r2.top, r2.right, r2.bottom, ink.getGradationStartColor(),
            ink.getGradationEndColor(), Shader.TileMode.CLAMP);
      } else {
        shader = null;
      }
    } else {
      shader = null;
    }

    return shader;

  }

  private void invalidateGradationRect() {
    // Repaints each gradient stroke, padded by its line width and 1 px for truncation, since its
    // gradient span may have changed.
    for (HwStroke st : mStrokes.getStrokes()) {
      StrokeStyle style = st.getStrokeStyle();
      if (style != null) {
        StrokeInk ink = style.getInk();
        if (ink != null && ink.getType() == StrokeConstants.INKTYPE_GRADIATION) {
          RectF bounds = st.bounds();
          float lw = getAbsoluteLineWidth(style);
          invalidate((int) (bounds.left - lw), (int) (bounds.top - lw), (int) (bounds.right + lw) + 1,
              (int) (bounds.bottom + lw) + 1);
        }
      }
    }
  }

  /** 描画中ストロークのリスナ. */
  private class HwStrokeListenerImpl extends HwStrokeAdapter {

    @Override
    public void notifyStrokePrepared() {
      // Repaints the selector area so onDraw can hide the selectors while the stroke is being
      // drawn.
      if (mCandidateSelectors.size() > 0) {
        HwrCandidateSelector.invalidate(HandWritingView.this, mScrollX, mScrollX + mInitWidth, mCurrentHeight);
      }
    }

    @Override
    public void notifyStrokeStarted() {
      MazecIms ims = MazecIms.getInstance();
      // A new stroke stops recognition and conversion and cancels the delayed reflect, width and
      // block tasks before selectors are dropped.
      ims.notifyHandwritingStart();

      ims.cancelRecognition();
      ims.cancelConversion();

      Handler mainHandler = MazecIms.getInstance().getHandler();
      mainHandler.removeCallbacks(mHwResultReflecter);
      mainHandler.removeCallbacks(mViewWidthEnhancer);
      mainHandler.removeCallbacks(mHandwriteStrokeBlockDetecter);
      if (mCandidateSelectors.size() > 0) {
        mCandidateSelectors.clear();
      }

      // Only the area around the new stroke and the word-spacing marker is invalidated, padded by
      // the line width and 1 px.
      HwStroke curStroke = mDrawingStroke.getCurrentStroke();
      if (curStroke != null) {
        RectF dr = curStroke.bounds();

        if (dr != null) {
          float lw;
          if (useDefaultStrokeStyle()) {
            StrokeStyle defStyle = getDefaultStrokeStyle();
            lw = mStrokes.lineWidthOfStrokeStyle(defStyle);
          } else {
            lw = mStrokes.lineWidthOfStrokeStyle(curStroke.getStrokeStyle());
          }
          invalidate((int) (dr.left - lw), (int) (dr.top - lw), (int) (dr.right + lw) + 1,
              (int) (dr.bottom + lw) + 1);
        }
      }
      if (mWordspacingRect != null) {
        invalidate((int) mWordspacingRect.left, (int) mWordspacingRect.top, (int) mWordspacingRect.right + 1,
            (int) mWordspacingRect.bottom + 1);
      }
    }

    @Override
    public void notifyStroking(RectF dr) {
      // Empty dirty rects are ignored; otherwise the rect is padded by the active line width.
      if (!dr.isEmpty()) {
        float lw = 0f;
        if (useDefaultStrokeStyle()) {
          StrokeStyle defStyle = getDefaultStrokeStyle();
          lw = mStrokes.lineWidthOfStrokeStyle(defStyle);
        } else {
          HwStroke s = mDrawingStroke.getCurrentStroke();
          if (s != null) {
            lw = mStrokes.lineWidthOfStrokeStyle(s.getStrokeStyle());
          }
        }
        invalidate((int) (dr.left - lw), (int) (dr.top - lw), (int) (dr.right + lw) + 1,
            (int) (dr.bottom + lw) + 1);
      }
    }

    @Override
    public void notifyStrokeEnded(HwStroke stroke, RectF dr) {
      // ペン情報を設定.
      stroke.setPenInfo(mStrokePenInfo);

      // The model stores strokes in model coordinates, so the view stroke is mapped through the
      // inverse matrix when one exists; the flag keeps onStrokeUpdated from rebuilding mStrokes
      // during the add, and the view stroke is appended directly below.
      mIgnoreStrokeUpdate = true;
      if (mViewMapInverseMatrix == null) {
        mViewData.addStroke(stroke);
      } else {
        mViewData.addStroke(stroke.transform(mViewMapInverseMatrix));
      }
      mIgnoreStrokeUpdate = false;

      mStrokes.addStroke(stroke);

      HwStrokes strokes = mStrokes;

      MazecIms ims = MazecIms.getInstance();
      ims.notifyHandwritingEnd();

      Handler mainHandler = ims.getHandler();
      // A pending result reflection is dropped because the ink just changed.
      mainHandler.removeCallbacks(mHwResultReflecter);
      // 線幅の取得.
      float lw;
      if (useDefaultStrokeStyle()) {
        StrokeStyle defStyle = getDefaultStrokeStyle();
        lw = mStrokes.lineWidthOfStrokeStyle(defStyle);
      } else {
        lw = strokes.lineWidthOfStrokeStyle(stroke.getStrokeStyle());
      }

      // 描画領域を更新.
      invalidate((int) (dr.left - lw), (int) (dr.top - lw), (int) (dr.right + lw) + 1, (int) (dr.bottom + lw) + 1);

      // 自動スクロール.
      boolean needAutoCommit = (ims.getInputMode() != 2 && mAutoCommitEnabled);
      // Auto-commit applies outside input mode 2; if it is due no later than the scroll, scrolling
      // is skipped and only the width is refitted after 400 ms. Otherwise, below the width limit,
      // an armed scroll is posted again, or a stroke reaching into the auto-scroll band arms one,
      // and strokes left of the band only refit the width later.
      if (mAutoScrollEnabled) {
        if (needAutoCommit && mAutoCommitDelay <= mAutoScrollDelay) {
          mainHandler.postDelayed(mViewWidthEnhancer, DELAY_WIDTH_ENHANCE);
          mNeedAutoScroll = false;
        } else {
          if (mScrollX + mInitWidth < mMaxViewWidth) {
            if (mNeedAutoScroll) {
              updateViewWidth();
              mainHandler.postDelayed(mAutoScroller, mAutoScrollDelay);
            } else {
              stroke.boundsWithLineWidth(lw, mWorkRect);
              int autoScrollAreaLeft = mScrollX + mInitWidth - mAutoScrollAreaWidth;
              if (autoScrollAreaLeft < mWorkRect.right) {
                updateViewWidth();
                mainHandler.removeCallbacks(mAutoScroller);
                mainHandler.postDelayed(mAutoScroller, mAutoScrollDelay);
                mNeedAutoScroll = true;
              } else {
                mainHandler.postDelayed(mViewWidthEnhancer, DELAY_WIDTH_ENHANCE);
              }
            }
          }
        }
      } else {
        mainHandler.postDelayed(mViewWidthEnhancer, DELAY_WIDTH_ENHANCE);
      }

      // 自動コミット
      if (needAutoCommit) {
        // When a scroll is armed, mAutoScroller posts the commit after scrolling; otherwise it is
        // posted here. mNeedAutoCommit is set either way.
        if (!mNeedAutoScroll) {
          mainHandler.postDelayed(mAutoCommitter, mAutoCommitDelay);
        }
        mNeedAutoCommit = true;
      }

      // The word-spacing marker follows the ink's right edge, so the strip at the baseline from
      // this stroke's right edge to the view end is repainted.
      if (mWordspacingRect != null) {
        invalidate((int) dr.right, (int) mCurrentBase, mCurrentWidth, (int) (mCurrentBase + mWordspacingLineWidth * 2) + 1);
      }

      // Block detection reruns 500 ms after each stroke in input mode 1.
      if (ims.getInputMode() == 1 && mHandwriteStrokeBlockDetecter != null) {
        mainHandler.postDelayed(mHandwriteStrokeBlockDetecter, DELAY_HANDWRITE_STROKE_BLOCK_DETECTER);
      }

    }
  }

  public void onUpdateAutoCommitSetting(boolean autoCommitEnabled, int autoCommitDelay) {
    mAutoCommitEnabled = autoCommitEnabled;
    mAutoCommitDelay = autoCommitDelay;
  }

  /** ペンの設定が変更した場合に呼び出し. */
  public void setPenStyle(NtPenStyle penStyle) {
    // A null pen style leaves everything unchanged; when stroke input is off the standard drawer
    // is used, otherwise the drawer follows the pen type string, with anything but calligraphy and
    // fountainpen mapped to standard. Style and pen info are rebuilt from the pen style, and
    // notifyStrokeEnded attaches the pen info to each finished stroke.
    NtPenStyle ps = penStyle;
    if (ps != null) {
      if (useDefaultStrokeStyle()) {
        mDrawingStroke.setStrokeDrawer(StrokeDrawerFactory.getDrawer(
                StrokeConstants.PENTYPE_STANDARD, this));
      } else {
        String penType = ps.getType();
        if (penType.equals("calligraphy")) {
          mDrawingStroke.setStrokeDrawer(
              StrokeDrawerFactory.getDrawer(StrokeConstants.PENTYPE_CALLIGRAPHY, this));
        } else if (penType.equals("fountainpen")) {
          mDrawingStroke.setStrokeDrawer(
              StrokeDrawerFactory.getDrawer(StrokeConstants.PENTYPE_FOUNTAIN, this));
        } else {
          mDrawingStroke.setStrokeDrawer(
              StrokeDrawerFactory.getDrawer(StrokeConstants.PENTYPE_STANDARD, this));
        }
      }
      mStrokeStyle = StrokeStyle.strokeStyleFromPenStyle(ps);
      mDrawingStroke.setStrokeStyle(mStrokeStyle);
      mStrokePenInfo = StrokePenInfo.strokePenInfoFromPenStyle(ps);
    }
  }

  private StrokeStyle getDefaultStrokeStyle() {
    MazecIms ims = MazecIms.getInstance();
    StrokeStyle s;
    // Client type 2 uses a standard style with width 0.4; other clients use the sevenNotes1age
    // style with width type 0, both in DEFAULT_STROKE_COLOR.
    if (ims.getClientType() == 2) {
      s = StrokeStyle.standartStyle(StrokeConstants.DEFAULT_STROKE_COLOR, 0.4f, null);
    } else {
      s = StrokeStyle.sevenNotes1ageStrokeStyle(StrokeConstants.DEFAULT_STROKE_COLOR,
          0);
    }
    return s;
  }

  /**
   * デフォルトStrokeStyleを使用するかどうか.
   *
   * @return ストローク入力できない場合にはtrue
   */
  private boolean useDefaultStrokeStyle() {
    // Decided afresh on every call from the IMS, so drawing follows changes in whether strokes can
    // be entered.
    MazecIms ims = MazecIms.getInstance();
    return !ims.canInputStroke();
  }
}
