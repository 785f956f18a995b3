/*
 * Holds one handwritten stroke as a list of points with a bounding rectangle, an order stamp and
 * optional line-reduction data. Points come in one at a time through setStartPoint then addPoint,
 * or all at once through setPoints or setPointsBeforeReduced. endStroke and setPoints take a stamp
 * from a static counter shared by every stroke and rebuild the bounds. clone and transform build
 * copies, and transform maps the points, the original touches and the bounds through a Matrix.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.zenvitec.ci.LineReducer;

import java.util.ArrayList;
import java.util.List;

public class HwStroke {
    /**
     * addPoint stops adding once the list holds this many points; setStartPoint and setPoints do
     * not check it.
     */
    public static final int STROKE_POINT_MAX = 10000;
    
    private StrokeStyle mStrokeStyle;

    private  int          mGranularityType;

    private boolean mIsReduced;

    private StrokePenInfo mPenInfo;

	private ArrayList<PointF> mPoints;
	private RectF             mBounds;
	/**
	 * Stays -1 until endStroke, setPoints or setStrokeOrder assigns a value.
	 */
	private long              mStrokeOrder = -1;
	/**
	 * Seeded from the clock when the class loads and advanced on each stamp, so strokes stamped
	 * later in the process get larger orders.
	 */
	private static long       mCurStrokeOrder   = System.currentTimeMillis();
	/**
	 * -1 means not yet computed; a real result of exactly -1 is recomputed on every call.
	 */
	private float             mXCenterOfGravity = -1;
	private List<Byte>        mLineReduceSegmentAttr = null;
	private List<StrokeTouch> mLineReduceOriginalPoints = null;
	private		List<Byte>		mLineReducePenAttr = null;
	private		float			mLineReduceDelta = 0.0001f;

    public HwStroke(StrokeStyle strokeStyle, int granularityType) {
    	mStrokeStyle = strokeStyle;
    	mGranularityType = granularityType;
        // Any nonzero granularity counts as reduced; setGranularityType later leaves this flag
        // unchanged.
        mIsReduced = (granularityType != 0);
        mPoints = new ArrayList<PointF>();
        mBounds = new RectF();
    }
    
    public HwStroke(StrokeStyle strokeStyle) {
        this(strokeStyle, 0);
    }

    /**
     * ストローク描画効果を設定する.
     * @param strokeStyle  ストローク描画効果
     */
    public void setStrokeStyle(StrokeStyle strokeStyle) {
    	mStrokeStyle = strokeStyle;
    }

    /**
     * 縮約済みのストロークかどうかを取得する
     * @return 縮約済みならtrue.
     */
    public boolean reduced() {
        return mIsReduced;
    }

    /**
     * デッドコピーを作成.
     * @return 自分の全く同じコピーを返す.
     */
    @Override
	public HwStroke clone() {
        // The new point list holds the same PointF objects, and the line-reduce lists are shared,
        // not copied; mXCenterOfGravity and mPenInfo are not carried over.
        HwStroke stroke = new HwStroke(mStrokeStyle, mGranularityType);
        
        stroke.mBounds.set(mBounds);
        stroke.mPoints = new ArrayList<PointF>(mPoints);
        stroke.mStrokeOrder = mStrokeOrder;
		stroke.mLineReduceSegmentAttr = mLineReduceSegmentAttr;
		stroke.mLineReduceOriginalPoints = mLineReduceOriginalPoints;
		stroke.mLineReducePenAttr = mLineReducePenAttr;
		stroke.mLineReduceDelta = mLineReduceDelta;
		
		return stroke;
    }
    
    public HwStroke cloneWithNewStrokeOrder() {
    	HwStroke stroke = clone();
    	// Takes the next counter value, so the copy sorts after every stroke stamped before it.
    	stroke.setStrokeOrder(getCurrentStrokeOrder());
 
    	return stroke;
    }
    
    public HwStroke transform(Matrix m) {
    	
    	// With a null matrix the stroke itself is returned, not a copy.
    	if( m != null ) {
	    	HwStroke stroke = clone();
	    	
	        int sz = mPoints.size();
	        ArrayList<PointF> points = new ArrayList<PointF>(sz);
	
	        int dim = sz*2;
			float[] buff = new float[dim];
			
	        for (int i = 0, j=0; i < sz; i++) {
	            PointF p = mPoints.get(i);
	            buff[j++] = p.x;
	            buff[j++] = p.y;
	        }
	
			// The points are packed as x,y pairs so that a single mapPoints call maps them all.
			m.mapPoints(buff);
	
	        // j advances twice per pass, once in the body and once in the header: the first pass
	        // reads buff[0] and buff[1], then j becomes 2.
	        for (int j = 0; j < dim; j++) {
	            float x = buff[j++];
	            float y = buff[j];
	            
	            PointF p = new PointF(x, y);
	            points.add(p);
	        }
	
	        stroke.mPoints = points;
			
			if( mLineReduceOriginalPoints != null ) {
				sz = mLineReduceOriginalPoints.size();
		        ArrayList<StrokeTouch> lrOrgpoints = new ArrayList<StrokeTouch>(sz);
		
		        dim = sz*2;
				buff = new float[dim];
				
		        for (int i = 0, j=0; i < sz; i++) {
		            StrokeTouch p = mLineReduceOriginalPoints.get(i);
		            buff[j++] = p.x;
		            buff[j++] = p.y;
		        }
		
				m.mapPoints(buff);
		
		        for (int i = 0, j=0; i < sz; i++) {
		            float x = buff[j++];
		            float y = buff[j++];
		            
		            // Only the coordinates are mapped; each touch keeps its original time.
		            long time = mLineReduceOriginalPoints.get(i).time;
		            StrokeTouch lrOrgP = new StrokeTouch(x, y, time);
		            lrOrgpoints.add(lrOrgP);
		        }
		
				stroke.mLineReduceOriginalPoints = lrOrgpoints;
			}
			
			// mapRect stores the box around the mapped rectangle, so under rotation the bounds can
			// be looser than the box around the mapped points.
			m.mapRect(stroke.mBounds, mBounds);
			
	        stroke.mStrokeOrder = mStrokeOrder;

	    	return stroke;
    	}
    	
    	return this;

    }
    
    public boolean isEqual(HwStroke other) {
        // Equality rests only on the order stamp, so two strokes that were never stamped (both -1)
        // compare equal.
        return this.strokeOrder() == other.strokeOrder() ? true : false;
    }
    
    private static long getCurrentStrokeOrder() {
    	// Post-increment returns the current value, then advances the shared counter.
    	return mCurStrokeOrder++;
	}
    /**
     * ストアークオーダーを取得
     */
    public long strokeOrder() {
        return mStrokeOrder;
    }

    /**
     * ストロークオーダを設置.
     * @param strokeOrder  ストロークオーダ.
     */
    public void setStrokeOrder(long strokeOrder) {
        mStrokeOrder = strokeOrder;
    }

    /**
     * ストロークスタイルを取得する.
     * @return ストロークスタイルの設定値を返す.
     */
    public StrokeStyle getStrokeStyle() {
        return mStrokeStyle;
    }

    /**
     * グラニュラリティタイプを取得する
     * @return グラニュラリティタイプ
     */
    public int granularityType() {
        return mGranularityType;
    }

    /**
     * グラニュラリティタイプを設定する
     * @param granularityType  GRANULARITY_TYPE
     */
    public void setGranularityType(int granularityType) {
        mGranularityType = granularityType;
    }
    
    public void getCoords( short[] xcords, short[] ycords ) {
    	PointF point;
        // Both arrays must hold at least countOfPoints entries; the casts truncate toward zero, so
        // 12.9 becomes 12 and -3.7 becomes -3.
        int n = mPoints.size();

        for (int i = 0; i < n; i++) {

            point = mPoints.get(i);
            xcords[i] = (short) point.x;
            ycords[i] = (short) point.y;
        }

    }
    
    protected void setStartPoint( PointF pt ) {
    	// Resets the bounds to a zero-size rectangle at the point without clearing earlier points,
    	// so it is meant to be the first point.
    	mBounds.set(pt.x, pt.y, pt.x, pt.y);
    	mPoints.add(pt);		
    }
    
    protected void addPoint( PointF pt ) {
		// else-if is enough because the bounds already contain every earlier point: with left =
		// right = 10, x = 5 only lowers left.
		if (mPoints.size() != STROKE_POINT_MAX) {
	        if (pt.x < mBounds.left) {
	            mBounds.left = pt.x;
	        } else if (pt.x > mBounds.right) {
	            mBounds.right = pt.x;
	        }
	        if (pt.y < mBounds.top) {
	            mBounds.top = pt.y;
	        } else if (pt.y > mBounds.bottom) {
	            mBounds.bottom = pt.y;
	        }
	    	mPoints.add(pt);
	    }
    }
    
     /*
     * ストロークを確定し、ストロークオーダーを更新する
     */
    public void endStroke() {
    	mStrokeOrder = getCurrentStrokeOrder();
    	// The recalculated bounds get the +1 padding that addPoint's running bounds lack.
    	recalcBounds();
	}

     /**
     * ストロークの境界線を矩形として返す.
     * 原点は左上にあり、横軸は右に向って正／縦軸は下に向って正.
     * @return 境界線を指す矩形を返す.
     */
    public RectF bounds() {
        // Returns the live rectangle, but recalcBounds replaces it with a new object, so a held
        // reference can go stale.
        return mBounds;
    }

    /**
     * 線幅を含めた境界矩形を rect に設定する.
     */
    public void boundsWithLineWidth(float lineWidth, RectF rect) {
        // A width of 4 widens each side by 2.
        float half = lineWidth / 2.0f;

        rect.left = mBounds.left - half;
        rect.top = mBounds.top - half;
        rect.right = mBounds.right + half;
        rect.bottom = mBounds.bottom + half;
    }

    /**
     * 座標の点リストを返す.
     * @return ストロークを構成するすべて座標を配列で取得する.
     */
    public List<PointF> points() {
        // The internal list is returned; editing it leaves the bounds and the order stamp
        // unchanged.
        return mPoints ;
    }

    /**
     * 座標の数
     * @return ストロークの座標数を返す.
     */
    public int countOfPoints() { 
        return mPoints.size(); 
    }

    /**
     * 座標をset.
     * @param points  座標列.
     */
    public void setPoints(List<PointF> points) {
        mPoints.clear();
        mPoints.addAll(points);
        // Each bulk replacement counts as a new stroke and gets a fresh stamp.
        mStrokeOrder = getCurrentStrokeOrder();
        recalcBounds();
    }

    public void setPointsBeforeReduced(List<StrokeTouch> tuples) {
    	// Needs a non-null stroke style.
    	int penType = mStrokeStyle.getPenType(); 
		
		// ペン種別 2, 3, 4 の場合のみ線分削減を行う
		if( penType == StrokeConstants.PENTYPE_STANDARD || 
				penType == StrokeConstants.PENTYPE_CALLIGRAPHY || 
				penType == StrokeConstants.PENTYPE_FOUNTAIN ) {
			LineReducer lr = new LineReducer();
			
			// The reducer writes its results into these lists, so they are created before
			// initSequential and reducePoints run.
			lr.reducedPoints = new ArrayList<PointF>();
			lr.segmentAttr = new ArrayList<Byte>();
			if( penType == StrokeConstants.PENTYPE_FOUNTAIN ) {
				lr.penAttr = new ArrayList<Byte>();	//Pen attrの処理を行うかどうかの判定は、lr.penAttrを生成するかどうかで行う
			}
			// Calligraphy uses the coarser 0.75 threshold; the other two pen types use a much
			// smaller one.
			lr.delta = (penType == StrokeConstants.PENTYPE_CALLIGRAPHY) ? 
							0.75 :
							9.999999747378752e-05;

			lr.initSequential();
			if( penType == StrokeConstants.PENTYPE_FOUNTAIN ) {
				// Only the fountain pen passes timestamps, which fills the pen-attribute list
				// created above.
				lr.reducePoints(StrokeTouch.convertToPoints( tuples ), StrokeTouch.convertToTimes( tuples ));
			}else{
				lr.reducePoints(StrokeTouch.convertToPoints( tuples ));
			}
			
			setPoints(lr.reducedPoints);
			setLineReduceSegmentAttr(lr.segmentAttr);
			// For standard and calligraphy pens penAttr was never created, so null is stored.
			setLineReducePenAttr(lr.penAttr);
			setLineReduceOriginalPoints(tuples);
		}else{
			// Other pen types keep every touch point and leave the line-reduce fields unchanged.
			setPoints(StrokeTouch.convertToPoints(tuples));
		}
    }
    
    public void setBounds( RectF bounds ){
    	// Copies the values into the existing rectangle rather than keeping the caller's object.
    	mBounds.set(bounds);
    }
    
    public void recalcBounds() {
		PointF pt;
		float left, right, top, bottom;
		int ii, count;
	
		count = mPoints.size();
		if(count == 0) {
			// An empty stroke gets an all-zero rectangle.
			mBounds = new RectF();
		}else{
	
			pt = mPoints.get(0);
			left = pt.x;
			top = pt.y;
			right = pt.x;
			bottom = pt.y;
	
			for (ii = 1; ii < count ; ii++) {
	
				pt = mPoints.get(ii);
				if (pt.x < left) {
					left = pt.x;
				}
				if (pt.y < top) {
					top = pt.y;
				}
				if (pt.x > right) {
					right = pt.x;
				}
				if (pt.y > bottom) {
					bottom = pt.y;
				}
			}
	
			// 矩形サイズはPointサイズをカバーするように、+1してやる
			right += 1.0f;
			bottom += 1.0f;
	
			// A single point at (3,4) gives bounds (3,4,4,5).
			mBounds = new RectF(left, top, right, bottom );
		}
	}

	/**
	 * Scans the vertices only, not the segments between them, comparing squared distances and
	 * taking one square root for the winner; on a tie the earlier point wins. For an empty stroke
	 * it returns -1 and leaves resultPoint unchanged.
	 */
	public float nearestPointOfStroke( float x, float y, android.graphics.PointF resultPoint ) {
		PointF nearestPt = null;

		float dist, min_dist = Float.MAX_VALUE;
		int ii, pntCnt;

		ArrayList<PointF> points;

		points = mPoints;

		pntCnt = points.size();
		for( ii = 0; ii < pntCnt; ii++ ) {
			float dx, dy;
			PointF pt = points.get(ii);
			dx = (pt.x - x) * (pt.x - x);
			dy = (pt.y - y) * (pt.y - y);

			dist = dx + dy;
			if( dist < min_dist ) {
				min_dist = dist;
				nearestPt  = pt;
			}
		}
		if( nearestPt != null ) {
			resultPoint.x = nearestPt.x;
			resultPoint.y = nearestPt.y;
			return (float) Math.sqrt(min_dist);
		}else{
			return -1;
		}
		
	}
	
	// Stroke折れ線の重心X座標（＝1-次モーメント値 / 全長）
	public float xCenterOfGravity(){
		if( mXCenterOfGravity != -1 ){
			return mXCenterOfGravity;
		}

		float			x = 0;
		float			length = 0;

		int n = mPoints.size();

		// The stroke must hold at least one point, or get(0) throws.
		PointF  preP = mPoints.get(0);
		if( n == 1 ){
			mXCenterOfGravity = preP.x;
			return mXCenterOfGravity;
		}

		for( int i = 1; i < n; i++ ){
			PointF p = mPoints.get(i);
			float l = (float)Math.sqrt((p.x - preP.x)*(p.x - preP.x) + (p.y - preP.y)*(p.y - preP.y));
			// Each segment adds its midpoint x times its length: (0,0) to (4,0) adds 4*4/2 = 8
			// over a length of 4, giving 2. If every point coincides, the length is 0 and the
			// result is NaN.
			x += (p.x+preP.x)*l/2;
			length += l;
			preP = p;
		}
		mXCenterOfGravity = x/length;
		return mXCenterOfGravity;
		 
	}
	
	// LineReduceしたときの各線分の状態を渡す。LineReduceしていないときnullが返る。
	public List<Byte> getLineReduceSegmentAttr(){
		if( mLineReduceSegmentAttr == null ){
			// Only logs; null is still returned.
			Log.d("Mazec", "No segment attr.");
		}
	     return mLineReduceSegmentAttr;
	}
	public void setLineReduceSegmentAttr(List<Byte> segAttr){
		if( segAttr != null ){
			// Keeps a copy of the list, but the getter hands back that stored list.
			mLineReduceSegmentAttr = new ArrayList<Byte>(segAttr);
		}else{
			mLineReduceSegmentAttr = null;
		}
	}
	
	// LineReduceしたときのPen状態を渡す。LineReduceしていないとき等nullが返る。
	public List<Byte> getLineReducePenAttr(){
		if( mLineReducePenAttr == null ){
		}
	     return mLineReducePenAttr;
	}
	public void setLineReducePenAttr(List<Byte> penAttr){
		if( penAttr != null ){
			mLineReducePenAttr = new ArrayList<Byte>(penAttr);
		}else{
			mLineReducePenAttr = null;
		}
	}

	// LineReduceしたときのDelta値を渡す。
	public double getLineReduceDelta(){
	     // The stored float is widened to double; setPointsBeforeReduced never updates it.
	     return mLineReduceDelta;
	}
	public void setLineReduceDelta(float delta){
		mLineReduceDelta = delta;
	}

	// LineReduceしたときの、LineReduceへの入力値を渡す。LineReduceしていないときはnullが返る。
	public List<StrokeTouch> getLineReduceOriginalPoints(){
        return mLineReduceOriginalPoints;
	}
	public void setLineReduceOriginalPoints(List<StrokeTouch> orgPoints){
		if( orgPoints != null ){
			mLineReduceOriginalPoints = new ArrayList<StrokeTouch>(orgPoints);
		}else{
			mLineReduceOriginalPoints = null;
		}
	}

	// penInfoをセットする。
	public void setPenInfo( StrokePenInfo penInfo ){
		// Pen info is not carried over by clone or transform.
		mPenInfo = penInfo;
	}
	// 作られたStrokeのPen情報を渡す
	public StrokePenInfo getPenInfo(){
        return mPenInfo;
	}
 };
