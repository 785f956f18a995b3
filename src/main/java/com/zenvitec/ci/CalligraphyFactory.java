/*
 * Builds paths that sweep a flat pen nib along a chain of quadratic Bezier segments stored with
 * shared endpoints (start, control, end, control, end…). Callers set the pen fields and type bits,
 * call init with the points, then call solve. solve derives the two nib edge vectors, resolves the
 * point range, and puts Path objects into shapes, with their flag words in types at the same
 * index. Segments are first split where the tangent turns parallel to a nib edge, then grouped
 * into runs whose tangent stays on one side of that edge. Each run becomes a closed face between
 * the curve and its copy shifted by the edge. The field path is the one shape under construction,
 * and every drawing helper shares it.
 */
package com.zenvitec.ci;

import android.graphics.PointF;

import com.zenvitec.cm.share.Path;

import java.util.ArrayList;
import java.util.List;

public class CalligraphyFactory {
	/**
	 * Bit flags for type and for entries in types; each is a distinct power of two so they combine
	 * with |. REGULAR and INVERT record which side of a nib edge a run's tangent lies on.
	 */
	public static final int UNI_SURFACE             =   1;
	public static final int SURFACE                 =   2;
	public static final int BACK_SURFACE            =   4;
	public static final int SIDE_SURFACE            =   8;
	public static final int ALTER_SIDE_SURFACE      =  16;
	public static final int STROKE                  =  32;
	public static final int ALTER_STROKE            =  64;
	public static final int HEAD_EDGE_SURFACE       = 128;
	public static final int TAIL_EDGE_SURFACE       = 256;
	public static final int REGULAR                 = 512;
	public static final int INVERT                  = 1024;
	
	/**
	 * Defaults to UNI_SURFACE alone, so solve builds one combined path unless other bits are set.
	 */
	public int type = 1;

	/**
	 * The nib is penWidth long at penAngle degrees and penWidth*penRate thick at right angles;
	 * solve turns these into pd and bd.
	 */
	public double penWidth = 13.9474;
	public double penAngle = 45.4737;
	public double penRate = 0.2158;
	/**
	 * Selects the second render routines, which split each segment at most once and pick faces per
	 * run with selectSurface.
	 */
	public boolean degenerateSurface = false;

	/**
	 * Shared-endpoint points: even offsets from roiStart are on-curve and odd ones are controls,
	 * so a whole chain has an odd size.
	 */
	List<PointF> bezier;
	/**
	 * Half-open range of points to render; -1 in either means the whole list, and solve writes the
	 * resolved values back.
	 */
	public int roiStart, roiEnd;

	/**
	 * Parallel output lists, rebuilt by each solve: types.get(k) holds the flags of shapes.get(k).
	 */
	public List<Path> shapes;
	public List<Integer> types;
	/**
	 * Helpers append to this shape, so initSurfacePath or initStrokePath must run before each new
	 * shape; otherwise drawing would extend a path that addPath has already stored.
	 */
	Path path;

	public CalligraphyFactory() {
	}
	
	public void roiReset() {
		roiStart = -1;
		roiEnd = -1;
	}
	
	/**
	 * Keeps the list by reference and clears the range, so an earlier range never carries over to
	 * new points.
	 */
	public void init( List<PointF> bezierPointsArg ) {
		this.bezier = bezierPointsArg;
		roiReset();
	}
	
    /**
     * Derivative of the quadratic s,c,e at t: 2(c-s) + 2t(e-2c+s). Callers use only its direction,
     * through cross products with a nib vector.
     */
    PointF dBezier( PointF s, PointF c, PointF e, float t ) {
        final float _x = (e.x - c.x * 2.0f + s.x ) * 2.0f * t + (c.x - s.x) * 2.0f;
        final float _y = (e.y - c.y * 2.0f + s.y ) * 2.0f * t + (c.y - s.y) * 2.0f;
        return new PointF(_x, _y);
    }
    /**
     * True when the cross product of the tangent with (dx,dy) has opposite signs at t=0 and t=1,
     * so the tangent passes the nib direction inside the segment; a zero at either end counts as
     * no twist.
     */
    boolean isTwist(PointF s, PointF c, PointF e, float dx, float dy) {
        final PointF sv = dBezier( s, c, e, 0.0f );
        final PointF ev = dBezier( s, c, e, 1.0f );
        
        return ( (sv.x * dy - sv.y * dx) * ( ev.x * dy - ev.y * dx ) ) < 0.0f;
    }
    
    /**
     * Copies the ranged chain and splits every twisting segment at the t where tangent×(dx,dy) is
     * zero. That cross product is linear in t (a*t+b), so t=-b/a. Example with (dx,dy)=(1,0),
     * s=(0,0), c=(1,2), e=(2,0): a=8, b=-4, t=0.5, giving controls (0.5,1) and (1.5,1) around the
     * new on-curve point (1,1).
     */
    List<PointF> divideBezier( float dx, float dy ) {
        final List<PointF> result = new ArrayList<PointF>();
    	
        for( int i = roiStart; i < roiEnd - 1; i += 2 ) {
        	result.add(bezier.get(i));
        	
    		final PointF s = bezier.get(i);
    		final PointF c = bezier.get(i + 1);
    		final PointF e = bezier.get(i + 2);
    		if (isTwist(s, c, e, dx , dy)) {
    			final float a = 2.0f * (e.x - 2.0f * c.x + s.x) * dy - 2.0f * (e.y - 2.0f * c.y + s.y) * dx;
    			final float b = 2.0f * (c.x - s.x) * dy - 2.0f * (c.y - s.y) * dx;
    			final float t = -b / a;
		
    			// De Casteljau split: the halves are s,(cx1,cy1),mid and mid,(cx2,cy2),e; e itself
    			// comes from the next iteration or the final add.
    			final float cx1 = s.x + (c.x - s.x) * t;
    			final float cy1 = s.y + (c.y - s.y) * t;
    			final float cx2 = c.x + (e.x - c.x) * t;
    			final float cy2 = c.y + (e.y - c.y) * t;

    			result.add(new PointF( cx1, cy1 ));
    			result.add(new PointF( cx1 + (cx2 - cx1) * t, cy1 + (cy2 - cy1) * t ));
    			result.add(new PointF( cx2, cy2 ));
    		} else {
    			result.add(bezier.get(i + 1));
    		}	
        }

        // Closing on-curve point, since the loop adds only segment starts and controls.
        result.add(bezier.get(roiEnd - 1));
        return result;
    }
    
	/**
	 * Faces use nonzero winding, so runs added to one path fill as a union when they wind the same
	 * way.
	 */
	void initSurfacePath() {
		path = Path.create();
		path.setFillType(android.graphics.Path.FillType.WINDING);
	}
	/**
	 * Stroke paths are open outlines, so no fill type is set.
	 */
	void initStrokePath() {
		path = Path.create();
	}
	void moveTo(float x, float y) {
		path.moveTo(x, y);		
	}
	void lineTo(float x, float y) {
		path.lineTo(x, y);		
	}
	void bezierTo(float cx, float cy, float x, float y ) {
		path.quadTo(cx, cy, x, y);		
	}

    /**
     * Closes a face bounded by points st..en shifted by (ox,oy) and the same points shifted by
     * (ox+dx,oy+dy). The front order walks the shifted copy forward and the base backward; the
     * other order does the reverse. A face's winding follows the sign of tangent×(dx,dy), so
     * flipping the order with that sign gives every face the same winding.
     */
    void addSubSurface( List<PointF> bz, int st, int en, float ox, float oy, float dx, float dy, boolean isFront ) {
    	final float shiftX = dx + ox;
    	final float shiftY = dy + oy;
    	
    	PointF p;
    	PointF cp;
    	PointF p1;
		p = bz.get(st);
		moveTo( p.x + ox, p.y + oy);
		
		if ( isFront ) {
    		lineTo( p.x + shiftX, p.y + shiftY);

    		for( int i = st; i < en; i += 2 ) {
    			cp = bz.get(i + 1);
    			p = bz.get(i + 2);
      	      	bezierTo(cp.x + shiftX, cp.y + shiftY, p.x + shiftX, p.y + shiftY);
    		}

       		// After the loop p is point en, the run's last on-curve point.
       		lineTo(p.x + ox, p.y + oy);

    		for( int i = en; i > st; i -= 2 ) {
    			cp = bz.get(i - 1);
    			p1 = bz.get(i - 2);
    			bezierTo(cp.x + ox, cp.y + oy, p1.x + ox, p1.y + oy);
    		}
    	} else {
    		for( int i = st; i < en; i += 2 ) {
    			cp = bz.get(i + 1);
    			p = bz.get(i + 2);
    			bezierTo(cp.x + ox, cp.y + oy, p.x + ox, p.y + oy);
    		}

    		lineTo( p.x + shiftX, p.y + shiftY);

    		for( int i = en; i > st; i -= 2 ) {
    			cp = bz.get(i - 1);
    			p1 = bz.get(i - 2);
     			bezierTo(cp.x + shiftX, cp.y + shiftY, p1.x + shiftX, p1.y + shiftY);
      	}
		}
		path.close();

    }
    
    /**
     * Splits bz into maximal runs whose midpoint tangents lie on one side of (dx,dy), and adds
     * each run as a face to the current path. Example: segments starting at 0,2,4 with signs +,+,-
     * give runs 0..4 and 4..6.
     */
    void addTwistSurface( List<PointF> bz, float ox, float oy, float dx, float dy ) {
    	if( bz.size() != 1 ) {
    		for( int st = 0; st < bz.size() - 2; ) {

    			boolean isFront;
    			int en;
    			{
    				final PointF s = bz.get(st);
    				final PointF c = bz.get(st + 1);
    				final PointF e = bz.get(st + 2);

    				final PointF v = dBezier( s, c, e, 0.5f );

    				if( v.x * dy - v.y * dx > 0 ) {
    					isFront = true;
    				} else {
    					isFront = false;
    				}

    				// en stops at the start of the first segment whose side differs, or at the
    				// last point when none differs.
    				for( en = st + 2; en < bz.size() - 2; en += 2 ) {
    					final PointF s1 = bz.get(en);
    					final PointF c1 = bz.get(en + 1);
    					final PointF e1 = bz.get(en + 2);

    					final PointF v1 = dBezier( s1, c1, e1, 0.5f );

    					if( isFront != (v1.x * dy - v1.y * dx > 0) )
    						break;
    				}
    			}

    			addSubSurface(bz, st, en, ox, oy, dx, dy, isFront);

    			st = en;
    		}
    	}
    }
    
    /**
     * Parallelogram spanned by pd and bd at p, the nib outline there; it draws into the current
     * path, which the caller must prepare.
     */
    void addEdgeSurface(PointF p) {
		moveTo(p.x, p.y);
		lineTo(p.x + pdx, p.y + pdy);
		lineTo(p.x + pdx + bdx, p.y + pdy + bdy);
		lineTo(p.x + bdx, p.y + bdy);
		path.close();	
    }
    
    void addPath(int t) {
    	shapes.add(path);
    	types.add(t);   
    }
    
    /**
     * Open chain of quadratic segments from st to point en, shifted by (ox,oy), stored at once
     * with flags ty. en is the last point's index, not one past it.
     */
    void addStroke(List<PointF> bz, int st, int en, float ox, float oy, int ty ) {
            
        PointF p = bz.get(st);
        moveTo( p.x + ox, p.y + oy);

        for( int i = st; i < en; i += 2 ) {
        	PointF cp = bz.get(i + 1);
        	PointF p1 = bz.get(i + 2);

        	bezierTo( cp.x + ox, cp.y + oy, p1.x + ox, p1.y + oy );
        }
        
        addPath(ty);
    }

    /**
     * Puts every face into one path: pd faces at the curve and at the bd offset after splitting
     * for pd, then bd faces at the curve and at the pd offset after splitting for bd, then the nib
     * outline at the last point.
     */
    void renderUniSurface() {
    	initSurfacePath();

    	List<PointF> bz = divideBezier(pdx, pdy );
    	
    	addTwistSurface( bz, 0, 0, pdx, pdy );
    	addTwistSurface( bz, bdx, bdy, pdx, pdy );

    	bz = divideBezier( bdx, bdy );
    	addTwistSurface( bz, 0, 0, bdx, bdy );
    	addTwistSurface( bz, pdx, pdy, bdx, bdy );
    	
    	addEdgeSurface(bezier.get(roiEnd - 1));
    	
    	addPath(UNI_SURFACE);
    }

    /**
     * Like addTwistSurface, but each run is its own path, kept only if its REGULAR or INVERT bit
     * is in sideArg. Stored flags are typeArg without stroke bits plus that side bit. STROKE or
     * ALTER_STROKE in sideArg adds open strokes along the base edge or far edge of kept runs.
     */
    void addSurface( List<PointF> bz, float ox, float oy, float dx, float dy, int typeArg, int sideArg ) {
    	if( bz.size() != 1 ) {
    		for( int st = 0; st < bz.size() - 2; ) {

    			boolean isFront;
    			int en;
    			{
    				final PointF s = bz.get(st);
    				final PointF c = bz.get(st + 1);
    				final PointF e = bz.get(st + 2);

    				final PointF v = dBezier( s, c, e, 0.5f );

    				if( v.x * dy - v.y * dx > 0 ) {
    					isFront = true;
    				} else {
    					isFront = false;
    				}

    				for( en = st + 2; en < bz.size() - 2; en += 2 ) {
    					final PointF s1 = bz.get(en);
    					final PointF c1 = bz.get(en + 1);
    					final PointF e1 = bz.get(en + 2);

    					final PointF v1 = dBezier( s1, c1, e1, 0.5f );

    					if( isFront != (v1.x * dy - v1.y * dx > 0) )
    						break;
    				}
    			}

    			final int side = isFront ? REGULAR : INVERT;
    			if ( (side & sideArg ) != 0 ) {
    				initSurfacePath();
    				addSubSurface(bz, st, en, ox, oy, dx, dy, isFront );
    				// & binds tighter than |, so the side bit is ORed in after the stroke bits are
    				// removed.
    				addPath(typeArg & ~(STROKE | ALTER_STROKE) | side);
    			
    				if ( (sideArg & STROKE) != 0) {
    					initStrokePath();
    					addStroke(bz, st, en, ox, oy, side | STROKE);
    			}

    			if ((sideArg & ALTER_STROKE) != 0) {
    				initStrokePath();
    				addStroke(bz, st, en, ox + dx, oy + dy, side | ALTER_STROKE);
    			}
        	}
    			st = en;
    		}
    	}
    }

    /**
     * Fixes the list order: back faces first, then inverted side and alternate side faces, then
     * regular ones, and the main surface last. bz is split for the pd faces and sbz for the bd
     * faces.
     */
    void renderSurface() {
    	List<PointF> bz = divideBezier(pdx,  pdy);
    	List<PointF> sbz = divideBezier( bdx, bdy );

    	if ((type & BACK_SURFACE) != 0) {
    		addSurface( bz, bdx, bdy, pdx, pdy, BACK_SURFACE, INVERT | REGULAR );
        }

    	if ((type & SIDE_SURFACE) != 0) {
    		addSurface( sbz, 0, 0, bdx, bdy, SIDE_SURFACE, INVERT );
        }

    	if ((type & ALTER_SIDE_SURFACE) != 0) {
    		addSurface( sbz, pdx, pdy, bdx, bdy, ALTER_SIDE_SURFACE, INVERT );
        }

    	if ((type & SIDE_SURFACE) != 0) {
    		addSurface( sbz, 0, 0, bdx, bdy, SIDE_SURFACE, REGULAR );
        }

    	if ((type & ALTER_SIDE_SURFACE) != 0) {
    		addSurface( sbz, pdx, pdy, bdx, bdy, ALTER_SIDE_SURFACE, REGULAR );
        }
    	
    	if ( (type & SURFACE) != 0) {
    		addSurface( bz, 0, 0, pdx, pdy, SURFACE, INVERT | REGULAR );
        }
    }
    
    
    // make degenerate surfaces
    //
    void addDivideBezier(PointF s, PointF c, PointF e, float dx, float dy, List<PointF> list ) {
        // Same split as in divideBezier, adding first control, new on-curve point and second
        // control; the caller supplies both ends.
        final float a = 2.0f * (e.x - 2.0f * c.x + s.x) * dy - 2.0f * (e.y - 2.0f * c.y + s.y) * dx;
        final float b = 2.0f * (c.x - s.x) * dy - 2.0f * (c.y - s.y) * dx;
        final float t = -b / a;

        final float cx1 = s.x + (c.x - s.x) * t;
        final float cy1 = s.y + (c.y - s.y) * t;
        final float cx2 = c.x + (e.x - c.x) * t;
        final float cy2 = c.y + (e.y - c.y) * t;

        list.add(new PointF( cx1, cy1 ));
        list.add(new PointF( cx1 + (cx2 - cx1) * t, cy1 + (cy2 - cy1) * t ));
        list.add(new PointF( cx2, cy2 ));  	
    }
    
    /**
     * Splits each ranged segment at most once: at the pd tangency if it twists for pd, otherwise
     * at the bd tangency.
     */
    List<PointF> divideBezier2() {
    	final List<PointF> result = new ArrayList<PointF>();;
    	
        for( int i = roiStart; i < roiEnd - 2; i += 2 ) {
        	result.add(bezier.get(i));
        	
    		final PointF s = bezier.get(i);
    		final PointF c = bezier.get(i + 1);
    		final PointF e = bezier.get(i + 2);

    		if (isTwist(s, c, e, pdx, pdy)) {
    			addDivideBezier( s, c, e, pdx, pdy, result );

    		} else if (isTwist(s, c, e, bdx, bdy)) {
    			addDivideBezier( s, c, e, bdx, bdy, result );
    		} else {
    			result.add(c);
    		}
        }

        result.add(bezier.get(roiEnd - 1));

        return result;
    }
    
    double angle(double vx, double vy, double ux, double uy) {
    	return CI.angle(vx, vy, ux, uy);
    }
    
    /**
     * Returns the two faces that meet at one nib corner: b gives SURFACE|SIDE_SURFACE, b+pd gives
     * SURFACE|ALTER_SIDE_SURFACE, b+pd+bd gives BACK_SURFACE|ALTER_SIDE_SURFACE, and b+bd gives
     * BACK_SURFACE|SIDE_SURFACE. The chosen corner has the smallest absolute angle() value between
     * its corner-to-center vector and v.
     */
    int selectSurface( PointF b, PointF v ) {
        // Center of the nib parallelogram anchored at b.
        final float cx = b.x + (pdx + bdx) / 2.0f;
        final float cy = b.y + (pdy + bdy) / 2.0f;

        final double a0 = Math.abs( angle( cx - b.x, cy - b.y, v.x, v.y ) );
        final double a1 = Math.abs( angle( cx - (b.x + pdx), cy - (b.y + pdy), v.x, v.y ) );
        final double a2 = Math.abs( angle( cx - (b.x + pdx + bdx), cy - (b.y + pdy + bdy), v.x, v.y ) );
        final double a3 = Math.abs( angle( cx - (b.x + bdx), cy - (b.y + bdy), v.x, v.y ) );

        double am = a0;
        if (a1 < am) {
            am = a1;
        }

        if (a2 < am) {
            am = a2;
        }

        if (a3 < am) {
            am = a3;
        }

        // Ties go to the earlier corner, in the order a0, a1, a2, a3.
        if( am == a0 ) {
            return SURFACE | SIDE_SURFACE;
        } else if( am == a1 ) {
            return SURFACE | ALTER_SIDE_SURFACE;
        } else if( am == a2 ) {
            return BACK_SURFACE | ALTER_SIDE_SURFACE;
        } else {
            return BACK_SURFACE | SIDE_SURFACE;
        }
    }
    
    /**
     * Breaks the split chain into runs where both the pd side and the bd side stay fixed. For each
     * run it stores a separate path for each face that selectSurface picks and type also requests,
     * flagged with that face's REGULAR or INVERT bit.
     */
    void renderSurface2() {
    	if( bezier.size() != 1 ) {
    		final List<PointF> bz = divideBezier2();

    		for( int st = 0; st < bz.size() - 2; ) {

    			boolean isMainFront;
    			boolean isSideFront;
    			int en;

    			{
    				final PointF s = bz.get(st);
    				final PointF c = bz.get(st + 1);
    				final PointF e = bz.get(st + 2);

    				PointF v = dBezier( s, c, e, 0.5f );

    				if( v.x * pdy - v.y * pdx > 0 ) {
    					isMainFront = true;
    				} else {
    					isMainFront = false;
    				}

    				if( v.x * bdy - v.y * bdx > 0 ) {
    					isSideFront = true;
    				} else {
    					isSideFront = false;
    				}

    				final int mainBit = (isMainFront ? REGULAR : INVERT);
    				final int sideBit = (isSideFront ? REGULAR : INVERT);

    				// The first segment's start and midpoint tangent decide the faces for the
    				// whole run.
    				final int surfaces = selectSurface( s, v );

    				for( en = st + 2; en < bz.size() - 2; en += 2 ) {
    					final PointF s1 = bz.get(en);
    					final PointF c1 = bz.get(en + 1);
    					final PointF e1 = bz.get(en + 2);

    					final PointF v1 = dBezier( s1, c1, e1, 0.5f );
    					if( isMainFront != (v1.x * pdy - v1.y * pdx > 0) )
    						break;
    					if( isSideFront != (v1.x * bdy - v1.y * bdx > 0) )
    						break;
    				}

    				if(((surfaces & SURFACE) != 0) && ((type & SURFACE) != 0) ) {
    					initSurfacePath();
    					addSubSurface(bz, st, en, 0, 0, pdx, pdy, isMainFront );
    					addPath(mainBit | SURFACE);
    				}

    				if( ((surfaces & BACK_SURFACE) != 0) && ((type & BACK_SURFACE) != 0) ) {
    					initSurfacePath();
    					addSubSurface(bz, st, en, bdx, bdy, pdx, pdy, isMainFront );
    					addPath( mainBit | BACK_SURFACE);
    				}

    				if( ((surfaces & SIDE_SURFACE) != 0) && ((type & SIDE_SURFACE) != 0) ) {
    					initSurfacePath();
    					addSubSurface(bz, st, en, 0, 0, bdx, bdy, isSideFront );
    					addPath(sideBit | SIDE_SURFACE);
    				}

    				if( ((surfaces & ALTER_SIDE_SURFACE) != 0) && ((type & ALTER_SIDE_SURFACE) != 0) ) {
    					initSurfacePath();
    					addSubSurface(bz, st, en, pdx, pdy, bdx, bdy, isSideFront );
    					addPath(sideBit | ALTER_SIDE_SURFACE);
    				}
    			}

    			st = en;
    		}
    	}
    }
    
    /**
     * Builds one path in two passes over the same split chain. Runs by pd side add the main and
     * back faces chosen by selectSurface; runs by bd side add the side faces. The face bits in
     * type are not read here. The nib outline at the last point ends the path.
     */
    void renderUniSurface2() {
    	initSurfacePath();

    	final List<PointF> bz = divideBezier2();

    	int st, en;
    	// main surface ** root loop
    	for( st = 0; st < bz.size() - 2; ) {

    		boolean isMainFront;

    		{
    			final PointF s = bz.get(st);
    			final PointF c = bz.get(st + 1);
    			final PointF e = bz.get(st + 2);

    			PointF v = dBezier( s, c, e, 0.5f );

    			if( v.x * pdy - v.y * pdx > 0 ) {
    				isMainFront = true;
    			} else {
    				isMainFront = false;
    			}

    			final int surfaces = selectSurface( s, v );

    			for( en = st + 2; en < bz.size() - 2; en += 2 ) {
    				final PointF s1 = bz.get(en);
    				final PointF c1 = bz.get(en + 1);
    				final PointF e1 = bz.get(en + 2);

    				final PointF v1 = dBezier( s1, c1, e1, 0.5f );
    				if( isMainFront != (v1.x * pdy - v1.y * pdx > 0) )
    					break;
    			}

    			if( (surfaces & SURFACE) != 0 ) {
    				addSubSurface(bz, st, en, 0, 0, pdx, pdy, isMainFront );
    			}

    			if( (surfaces & BACK_SURFACE) != 0 ) {
    				addSubSurface(bz, st, en, bdx, bdy, pdx, pdy, isMainFront );
    			}
    		}

    		st = en;
    	}

    	// side surface ** root loop
    	for( st = 0; st < bz.size() - 2; ) {

    		boolean isSideFront;

    		{
    			final PointF s = bz.get(st);
    			final PointF c = bz.get(st + 1);
    			final PointF e = bz.get(st + 2);

    			PointF v = dBezier( s, c, e, 0.5f );

    			if( v.x * bdy - v.y * bdx > 0 ) {
    				isSideFront = true;
    			} else {
    				isSideFront = false;
    			}

    			final int surfaces = selectSurface( s, v );

    			for( en = st + 2; en < bz.size() - 2; en += 2 ) {
    				final PointF s1 = bz.get(en);
    				final PointF c1 = bz.get(en + 1);
    				final PointF e1 = bz.get(en + 2);

    				final PointF v1 = dBezier( s1, c1, e1, 0.5f );
    				if( isSideFront != (v1.x * bdy - v1.y * bdx > 0) )
    					break;
    			}

    			if( (surfaces & SIDE_SURFACE) != 0 ) {
    				addSubSurface(bz, st, en, 0, 0, bdx, bdy, isSideFront );
    			}

    			if( (surfaces & ALTER_SIDE_SURFACE) != 0 ) {
    				addSubSurface(bz, st, en, pdx, pdy, bdx, bdy, isSideFront );
    			}
    		}

    		st = en;
    	}

    	addEdgeSurface(bezier.get(roiEnd - 1));

    	addPath( UNI_SURFACE);
    }

    
	/**
	 * Nib edge vectors set by solve: pd runs along the pen width, and bd runs across it with
	 * length penWidth*penRate.
	 */
	float pdx, pdy;
	float bdx, bdy;

	/**
	 * Must follow init, since the range defaults read bezier. Angles are in degrees and y is
	 * negated, so angles grow counterclockwise on a y-down screen. Example: penWidth 10, penAngle
	 * 0 and penRate 0.5 give pd=(10,0) and bd about (0,-5).
	 */
	public void solve() {
		{
			final double rad = penAngle * Math.PI / 180.0;
			pdx = (float)(Math.cos(rad) * penWidth);
			pdy = (float)(-Math.sin(rad) * penWidth);
		}

		{
			final double rad = (penAngle + 90.0) * Math.PI / 180.0;
			bdx = (float)(Math.cos(rad) * penWidth * penRate);
			bdy = (float)(-Math.sin(rad) * penWidth * penRate);
		}
		
		shapes = new ArrayList<Path>();
		types = new ArrayList<Integer>();

		if (roiStart == -1)
			roiStart = 0;

		if (roiEnd == -1)
			roiEnd = bezier.size();

		// UNI_SURFACE takes precedence; the separate face and edge bits are read only when it is
		// clear.
		if ( (type & UNI_SURFACE) != 0) {
			if (degenerateSurface)
				renderUniSurface2();
			else
				renderUniSurface();
			
			if ((type & STROKE) != 0) {
				initStrokePath();
				// roiEnd-1 because addStroke takes the index of the last point.
				addStroke(bezier, roiStart, roiEnd - 1, 0, 0, STROKE);	                	
			}
			if ((type & ALTER_STROKE) != 0) {
				initStrokePath();
				addStroke(bezier, roiStart, roiEnd - 1, pdx, pdy, ALTER_STROKE);
			}
		} else if ( (type & (SURFACE | BACK_SURFACE | SIDE_SURFACE | ALTER_SIDE_SURFACE | HEAD_EDGE_SURFACE | TAIL_EDGE_SURFACE)) != 0 ) {
			if (degenerateSurface)
				renderSurface2();
			else
				renderSurface();

			// Head and tail outlines are separate shapes, placed after all faces.
			if ((type & HEAD_EDGE_SURFACE) != 0) {
				initSurfacePath();
				addEdgeSurface(bezier.get(roiStart));
				addPath(HEAD_EDGE_SURFACE);
			}
			
			if ((type & TAIL_EDGE_SURFACE) != 0) {
				initSurfacePath();
				addEdgeSurface(bezier.get(roiEnd - 1));
				addPath(TAIL_EDGE_SURFACE);
			}
        } else if ((type & (STROKE | ALTER_STROKE)) != 0) {
        	// Reached only when no surface or edge bit is set.
        	if ((type & STROKE) != 0) {            		
        		initStrokePath();                       		            
        		addStroke(bezier, roiStart, roiEnd - 1, 0, 0, STROKE);	                	
        	}
            if ((type & ALTER_STROKE) != 0) {
           		initStrokePath();
           		addStroke(bezier, roiStart, roiEnd - 1, pdx, pdy, ALTER_STROKE);
           	}
		}
	}
}
