/*
 * Converts handwriting stroke data between the app's HwStroke/HwStrokes model and two other forms:
 * the MMJHandwrite types of the common stroke library and the Stroke/Strokes types of the mazecapi
 * package. The 7notes direction copies guidelines, points and bounds and, on the way out, reduces
 * unreduced point lists with StrokeFDI and fixes granularity to FDI_HIGH. The NA direction walks
 * list, then stroke set, then stroke, then style, ink and pen info. The list-level methods create
 * one set of HashMap caches that every nested call shares, so equal style, ink and pen info
 * objects convert to one shared result within a single list conversion.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.mazecapi.Stroke;
import com.zenvitec.mazecapi.Strokes;
import com.velrelor.common.stroke.MMJHandwriteStroke;
import com.velrelor.common.stroke.MMJHandwriteStrokes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class StrokeUtil {
    
    /**
     * Guidelines are set before any stroke is added, and strokes are appended in source index
     * order, so the result keeps the original drawing order.
     */
    public static HwStrokes convertStrokesFrom7notes(MMJHandwriteStrokes hss)
    {
        HwStrokes ss = new HwStrokes();
        ss.setGuidelinesWithTop(hss.yTopLine(), hss.yBaseLine());
        final int n = hss.strokeCount();
        for ( int i=0;i<n;i++){
            final MMJHandwriteStroke hs = hss.strokeAtIndex(i);
            final HwStroke s = convertStrokeFrom7notes(hs);
            ss.addStroke(s);
        }
        // Wraps the source bounds in a new RectF, so the result holds its own copy and later edits
        // to one rectangle do not move the other.
        ss.setOuterBounds(new RectF(hss.bounds()));
        return ss;
    }
    
    public static HwStroke convertStrokeFrom7notes(MMJHandwriteStroke hs)
    {
        // The style takes the source colour and the integer value of its line width type; the
        // granularity value goes to the HwStroke constructor.
        final StrokeStyle style = StrokeStyle.sevenNotes1ageStrokeStyle(hs.color(), hs.lineWidthType().getValue());
        final HwStroke s = new HwStroke(style, hs.granularityType().getValue());
        final List<PointF> srcPoints = hs.points();
        final int n = srcPoints.size();
        // Each point is copied into a fresh PointF rather than reusing the source objects, so
        // moving points on the new stroke leaves the source stroke untouched.
        final ArrayList<PointF> dstPoints = new ArrayList<PointF>(n);
        for (int i=0; i<n; i++) {
            PointF p = srcPoints.get(i);
            dstPoints.add(new PointF(p.x, p.y));
        }
        s.setPoints(dstPoints);
        
        return s;
    }

    public static MMJHandwriteStrokes convertStrokesTo7note(HwStrokes strokes)
    {
        final MMJHandwriteStrokes ss = new MMJHandwriteStrokes(strokes.topLine(), strokes.baseLine()); 
        // Granularity is always FDI_HIGH here, matching the per-stroke conversion below, which
        // either passes already reduced points through or reduces them with StrokeFDI.
        ss.setGranularityType(MMJHandwriteStroke.StrokePointsGranularityType.FDI_HIGH);
        final List<HwStroke> srcStrokes = strokes.getStrokes();
        final List<MMJHandwriteStroke> dstStrokes = ss.getStrokes();
        final int n = srcStrokes.size();
        for (int i=0; i<n; i++) {
            final HwStroke s = srcStrokes.get(i);
            // Converted strokes are appended to the list that ss.getStrokes() returns, not through
            // an add method on ss.
            final MMJHandwriteStroke hs = convertStrokeTo7Notes(s); 
            dstStrokes.add(hs);
        }
        RectF r = ss.bounds();
        // Copies the outer bounds' values into the rectangle returned by bounds() in place instead
        // of handing over the source RectF.
        r.set(strokes.outerBounds());
        return ss;
    }
    
    public static MMJHandwriteStroke convertStrokeTo7Notes(HwStroke stroke)
    {
        StrokeStyle style = stroke.getStrokeStyle();
        // Only strokes with the 7notes1age pen type may be converted; any other pen type makes
        // junit's assertEquals throw AssertionFailedError before any output is built.
        Assert.assertEquals("PenType must be 7notes1age", StrokeConstants.PENTYPE_7NOTES1AGE, style.getPenType());
        final MMJHandwriteStroke s = new MMJHandwriteStroke(style.getLineColor(),
                MMJHandwriteStroke.LineWidthType.createByValue(style.getLineWidthType()),
                MMJHandwriteStroke.StrokePointsGranularityType.FDI_HIGH);
        List<PointF> srcPoints = stroke.points();
        List<PointF> dstPoints = s.points();
        // A stroke already marked reduced passes its PointF objects through unchanged, so both
        // strokes share those point instances; otherwise fdiReduce produces a new, reduced array.
        if (stroke.reduced()) {
            dstPoints.addAll(srcPoints);
        } else {
            PointF[] reducedPoints = StrokeFDI.fdiReduce(srcPoints);
            dstPoints.addAll(Arrays.asList(reducedPoints));
        }
        RectF r = s.bounds();
        r.set(stroke.bounds());
        return s;
    }
    
    /**
     * A null list yields null and an empty list yields an empty list; the three caches live only
     * for this call, so sharing never crosses separate calls.
     */
    public static List<Strokes> convertStrokesListToNA(List<HwStrokes> strokesList) {
        List<Strokes> results = null;
        if(strokesList != null) {
            results = new ArrayList<Strokes>();
            Map<StrokeStyle, com.zenvitec.mazecapi.StrokeStyle> styleMap = new HashMap<StrokeStyle, com.zenvitec.mazecapi.StrokeStyle>();
            Map<StrokeInk, com.zenvitec.mazecapi.StrokeInk> inkMap = new HashMap<StrokeInk, com.zenvitec.mazecapi.StrokeInk>();
            Map<StrokePenInfo, com.zenvitec.mazecapi.StrokePenInfo> penInfoMap = new HashMap<StrokePenInfo, com.zenvitec.mazecapi.StrokePenInfo>();
            // Each stroke set is converted in order with the same maps, so a style seen in the
            // first set is reused when it appears again in a later set.
            for(HwStrokes sts : strokesList) {
                results.add(convertStrokesToNA(sts, styleMap, inkMap, penInfoMap));
            }
        }
        return results;
    }
    
    /**
     * Mirror of convertStrokesListToNA, with caches keyed by the mazecapi objects; null in gives
     * null out.
     */
    public static List<HwStrokes> convertStrokesListFromNA(List<Strokes> strokesList) {
        List<HwStrokes> results = null;
        if(strokesList != null) {
            results = new ArrayList<HwStrokes>();
            Map<com.zenvitec.mazecapi.StrokeStyle, StrokeStyle> styleMap = new HashMap<com.zenvitec.mazecapi.StrokeStyle, StrokeStyle>();
            Map<com.zenvitec.mazecapi.StrokeInk, StrokeInk> inkMap = new HashMap<com.zenvitec.mazecapi.StrokeInk, StrokeInk>();
            Map<com.zenvitec.mazecapi.StrokePenInfo, StrokePenInfo> penInfoMap = new HashMap<com.zenvitec.mazecapi.StrokePenInfo, StrokePenInfo>();
            for(Strokes sts : strokesList) {
                results.add(convertStrokesFromNA(sts, styleMap, inkMap, penInfoMap));
            }
        }
        return results;
    }
    
    protected static Strokes convertStrokesToNA(HwStrokes strokes, 
                                                Map<StrokeStyle, com.zenvitec.mazecapi.StrokeStyle> styleMap,
                                                Map<StrokeInk, com.zenvitec.mazecapi.StrokeInk> inkMap,
                                                Map<StrokePenInfo, com.zenvitec.mazecapi.StrokePenInfo> penInfoMap) 
    {
        Strokes result = new Strokes(strokes.topLine(), strokes.baseLine());
        for(HwStroke st : strokes.getStrokes()) {
            result.addStroke(convertStrokeToNA(st, styleMap, inkMap, penInfoMap));
        }
        // Passes the same RectF returned by outerBounds() on to the result, unlike the reverse
        // direction, which wraps it in a new RectF.
        result.setOuterBounds(strokes.outerBounds());
        return result;
    }
    
    protected static HwStrokes convertStrokesFromNA(Strokes strokes, 
            Map<com.zenvitec.mazecapi.StrokeStyle, StrokeStyle> styleMap,
            Map<com.zenvitec.mazecapi.StrokeInk, StrokeInk> inkMap,
            Map<com.zenvitec.mazecapi.StrokePenInfo, StrokePenInfo> penInfoMap) 
    {
        HwStrokes result = new HwStrokes();
        result.setGuidelinesWithTop(strokes.getTopLine(), strokes.getBaseLine());
        // Strokes is iterated directly with a for-each loop, so stroke order follows its iterator.
        for(Stroke st : strokes ) {
            result.addStroke(convertStrokeFromNA(st, styleMap, inkMap, penInfoMap));
        }
        result.setOuterBounds(new RectF(strokes.getOuterBounds()));
        return result;
    }
    
    protected static Stroke convertStrokeToNA(HwStroke stroke, 
                                              Map<StrokeStyle, com.zenvitec.mazecapi.StrokeStyle> styleMap,
                                              Map<StrokeInk, com.zenvitec.mazecapi.StrokeInk> inkMap,
                                              Map<StrokePenInfo, com.zenvitec.mazecapi.StrokePenInfo> penInfoMap)
    {
        Stroke result = new Stroke();
        // All four line-reduce inputs (delta, points, segment attribute, pen attribute) are handed
        // over in one call together with the points.
        result.setPoints(stroke.getLineReduceDelta(), stroke.points(), stroke.getLineReduceSegmentAttr(), stroke.getLineReducePenAttr());
        result.setStyle(convertStrokeStyleToNA(stroke.getStrokeStyle(), styleMap, inkMap));
        result.setPenInfo(convertStrokePenInfoToNA(stroke.getPenInfo(), penInfoMap));
        return result;
    }
    
    protected static HwStroke convertStrokeFromNA(Stroke stroke, 
            Map<com.zenvitec.mazecapi.StrokeStyle, StrokeStyle> styleMap,
            Map<com.zenvitec.mazecapi.StrokeInk, StrokeInk> inkMap,
            Map<com.zenvitec.mazecapi.StrokePenInfo, StrokePenInfo> penInfoMap)
    {
        // The style must be resolved first because HwStroke takes it in its constructor.
        HwStroke result = new HwStroke(convertStrokeStyleFromNA(stroke.getStyle(), styleMap, inkMap));
        result.setPoints(stroke.getPoints());
        // Of the line-reduce data, only the segment attribute is set here; delta and pen attribute
        // are not read from the source stroke.
        result.setLineReduceSegmentAttr(stroke.getSegmentAttr());
        result.setPenInfo(convertStrokePenInfoFromNA(stroke.getPenInfo(), penInfoMap));
        return result;
    }
    
    protected static com.zenvitec.mazecapi.StrokeStyle convertStrokeStyleToNA(StrokeStyle strokeStyle,
                                                                              Map<StrokeStyle, com.zenvitec.mazecapi.StrokeStyle> styleMap,
                                                                              Map<StrokeInk, com.zenvitec.mazecapi.StrokeInk> inkMap)
    {
        // The cache lookup relies on StrokeStyle's equals and hashCode; a hit returns the very
        // object built for an earlier equal style.
        com.zenvitec.mazecapi.StrokeStyle result = styleMap.get(strokeStyle);
        if(result == null) {
            result = new com.zenvitec.mazecapi.StrokeStyle();
            result.setPenType(convertPenTypeToNA(strokeStyle.getPenType()));
            result.setInk(convertInkToNA(strokeStyle.getInk(), inkMap));
            result.setLineColor(strokeStyle.getLineColor());
            // The width ratio and, below, the calligraphy angle and rate are narrowed from double
            // to float, so values needing more than float precision are rounded.
            result.setLineWidthRatio((float)strokeStyle.getLineWidthRatio());
            result.setLineDash(convertLineDashToNA(strokeStyle.getLineDash()));
            
            // Only the calligraphy and fountain pen types carry extra fields; any other pen type
            // gets only the common fields set above.
            switch(strokeStyle.getPenType()) {
                case 0x00003: {
                    // calligraphy
                    result.setCalliAngle((float)strokeStyle.getCalliAngle());
                    result.setCalliRate((float)strokeStyle.getCalliRate());
                    result.setCalliPaintType(convertCalligraphicPaintTypeToNA(strokeStyle.getCalliPaintType()));
                    break;
                }
                case 0x00004: {
                    // fountain
                    result.setFountainProperties(convertFountainPropertiesToNA(strokeStyle.getFountainProperties()));
                    break;
                }
            }
        
            // The entry is stored only after every field is filled, so later lookups never see a
            // partly built style.
            styleMap.put(strokeStyle, result);
        }
        return result;
    }
    
    protected static StrokeStyle convertStrokeStyleFromNA(com.zenvitec.mazecapi.StrokeStyle strokeStyle,
                                                          Map<com.zenvitec.mazecapi.StrokeStyle, StrokeStyle> styleMap,
                                                          Map<com.zenvitec.mazecapi.StrokeInk, StrokeInk> inkMap)
    {
        StrokeStyle result = styleMap.get(strokeStyle);
        if(result == null) {
            // The pen type is normalised first, so an unknown value such as 7 maps to 0x00002 and
            // falls into the standard case.
            int penType = convertPenTypeFromNA(strokeStyle.getPenType());
            StrokeInk ink = convertInkFromNA(strokeStyle.getInk(), inkMap);
            
            switch(penType) {
                case 0x00003: {
                    // calligraphy
                    result = StrokeStyle.calligraphyStyle(convertCalligraphicPaintTypeFromNA(strokeStyle.getCalliPaintType()), 
                                                          strokeStyle.getCalliAngle(), 
                                                          strokeStyle.getCalliRate(), 
                                                          strokeStyle.getLineColor(), 
                                                          strokeStyle.getLineWidthRatio(), 
                                                          ink);
                    break;
                }
                case 0x00004: {
                    // fountain
                    result = StrokeStyle.fountainStyle(strokeStyle.getLineColor(), 
                                                       strokeStyle.getLineWidthRatio(), 
                                                       ink, 
                                                       convertFountainPropertiesFromNA(strokeStyle.getFountainProperties()));
                    break;
                }
                // The default label shares the standard case's body, so every unrecognised pen
                // type still produces a standard style instead of leaving result null.
                default:
                case 0x00002: {
                    // standard
                    result = StrokeStyle.standartStyle(strokeStyle.getLineColor(), 
                                                       strokeStyle.getLineWidthRatio(), 
                                                       ink);
                    break;
                }
            }
            // None of the three factories takes a line dash, so the style is cloned into a mutable
            // copy to set the dash; that mutable clone is what gets cached and returned.
            MutableStrokeStyle dashed = result.cloneMutable();
            dashed.setLineDash(convertLineDashFromNA(strokeStyle.getLineDash()));
            result = dashed;
        
            styleMap.put(strokeStyle, result);
        }
        return result;
    }
    
    /**
     * Values 0x00003 and 0x00004 pass through unchanged; every other input, for example 5, becomes
     * 0x00002, so the result is always one of three values.
     */
    protected static int convertPenTypeToNA(int penType) 
    {
        switch(penType) {
            case 0x00003:
                return 0x00003;
            case 0x00004:
                return 0x00004;
            default:
                return 0x00002;
        }
    }
    
    /**
     * Same mapping as convertPenTypeToNA in the opposite direction: 3 and 4 are kept and anything
     * else becomes 2.
     */
    protected static int convertPenTypeFromNA(int penType)
    {
        switch(penType) {
            case 0x00003:
                return 0x00003;
            case 0x00004:
                return 0x00004;
            default:
                return 0x00002;
        }
    }
    
    /**
     * A null ink gives null, which leaves the style without ink; a non-null ink is cached, so
     * equal inks share one converted object.
     */
    protected static com.zenvitec.mazecapi.StrokeInk convertInkToNA(StrokeInk ink, Map<StrokeInk, com.zenvitec.mazecapi.StrokeInk> inkMap)
    {
        com.zenvitec.mazecapi.StrokeInk result = null;
        if(ink != null) {
            result = inkMap.get(ink);
            if(result == null) {
                // The colour array is passed on exactly as getColors() returns it, alongside the
                // mapped ink type.
                result = new com.zenvitec.mazecapi.StrokeInk(convertInkTypeToNA(ink.getType()), ink.getColors());
                inkMap.put(ink, result);
            }
        }
        return result;
    }
    
    protected static StrokeInk convertInkFromNA(com.zenvitec.mazecapi.StrokeInk ink, Map<com.zenvitec.mazecapi.StrokeInk, StrokeInk> inkMap)
    {
        StrokeInk result = null;
        if(ink != null) {
            result = inkMap.get(ink);
            if(result == null) {
                // only gradation inks are converted
                if(convertInkTypeFromNA(ink.getType()) == 0x00002) {
                    int[] colors = ink.getColors();
                    // Reads the first two colours, so a gradation ink needs at least two entries
                    // in its colour array or this throws ArrayIndexOutOfBoundsException.
                    result = StrokeInk.strokeInkGradation(colors[0], colors[1]);
                    inkMap.put(ink, result);
                }
            }
        }
        return result;
    }
    
    /**
     * A null dash stays null; otherwise each entry is narrowed to float at the same index, for
     * example {4.0, 2.5} becomes {4f, 2.5f}.
     */
    protected static float[] convertLineDashToNA(double[] dash) 
    {
        float[] result = null;
        if(dash != null) {
            result = new float[dash.length];
            for(int i = 0; i < dash.length; i++) {
                result[i] = (float)dash[i];
            }
        }
        return result;
    }
    
    /**
     * A null dash stays null; otherwise each float widens exactly to double, so a value that went
     * through convertLineDashToNA comes back as its float-rounded form.
     */
    protected static double[] convertLineDashFromNA(float[] dash)
    {
        double[] result = null;
        if(dash != null) {
            result = new double[dash.length];
            for(int i = 0; i < dash.length; i++) {
                result[i] = dash[i];
            }
        }
        return result;
    }
    
    /**
     * 0x00002 and 0x00003 are kept; any other ink type, for example 7, becomes 0x00001.
     */
    protected static int convertInkTypeToNA(int inkType)
    {
        switch(inkType) {
            case 0x00002:
                return 0x00002;
            case 0x00003:
                return 0x00003;
            default:
                return 0x00001;
        }
    }
    
    /**
     * Same mapping in the opposite direction; convertInkFromNA builds an ink only when this
     * returns 0x00002.
     */
    protected static int convertInkTypeFromNA(int inkType)
    {
        switch(inkType) {
            case 0x00002:
                return 0x00002;
            case 0x00003:
                return 0x00003;
            default:
                return 0x00001;
        }
    }
    
    protected static int convertCalligraphicPaintTypeToNA(int calliPaintType)
    {
        return 0;
    }
    
    protected static int convertCalligraphicPaintTypeFromNA(int calliPaintType)
    {
        return 0;
    }
    
    /**
     * Copies all nineteen fountain values by position, so the argument order must match the target
     * constructor's parameter order exactly; a null sfp throws NullPointerException.
     */
    protected static com.zenvitec.mazecapi.StrokeFountainProperties convertFountainPropertiesToNA(StrokeFountainProperties sfp)
    {
        return new com.zenvitec.mazecapi.StrokeFountainProperties(sfp.getTrans(), 
                                                                  sfp.getBeginStay(), 
                                                                  sfp.getBeginStayRate(), 
                                                                  sfp.getBeginStayDelta(), 
                                                                  sfp.getBeginRun(), 
                                                                  sfp.getBeginRunRate(), 
                                                                  sfp.getBeginRunDelta(),
                                                                  sfp.getEndStay(), 
                                                                  sfp.getEndStayRate(), 
                                                                  sfp.getEndStayDelta(), 
                                                                  sfp.getEndRun(), 
                                                                  sfp.getEndRunRate(), 
                                                                  sfp.getEndRunDelta(),
                                                                  sfp.getTailStay(), 
                                                                  sfp.getTailStayRate(), 
                                                                  sfp.getTailStayDelta(), 
                                                                  sfp.getTailRun(), 
                                                                  sfp.getTailRunRate(), 
                                                                  sfp.getTailRunDelta());
    }
    
    /**
     * Positional copy of the same nineteen values into the app's StrokeFountainProperties, in the
     * same order as convertFountainPropertiesToNA.
     */
    protected static StrokeFountainProperties convertFountainPropertiesFromNA(com.zenvitec.mazecapi.StrokeFountainProperties sfp)
    {
        return new StrokeFountainProperties(sfp.getTrans(), 
                                            sfp.getBeginStay(), 
                                            sfp.getBeginStayRate(), 
                                            sfp.getBeginStayDelta(), 
                                            sfp.getBeginRun(), 
                                            sfp.getBeginRunRate(), 
                                            sfp.getBeginRunDelta(),
                                            sfp.getEndStay(), 
                                            sfp.getEndStayRate(), 
                                            sfp.getEndStayDelta(), 
                                            sfp.getEndRun(), 
                                            sfp.getEndRunRate(), 
                                            sfp.getEndRunDelta(),
                                            sfp.getTailStay(), 
                                            sfp.getTailStayRate(), 
                                            sfp.getTailStayDelta(), 
                                            sfp.getTailRun(), 
                                            sfp.getTailRunRate(), 
                                            sfp.getTailRunDelta());
    }

    /**
     * A null pen info gives null; otherwise it is cached by equality, and a new object is built
     * from pen ID and ink ID on the first miss.
     */
    protected static com.zenvitec.mazecapi.StrokePenInfo convertStrokePenInfoToNA(StrokePenInfo penInfo, Map<StrokePenInfo, com.zenvitec.mazecapi.StrokePenInfo> penInfoMap)
    {
        com.zenvitec.mazecapi.StrokePenInfo result = null;
        if(penInfo != null) {
            result = penInfoMap.get(penInfo);
            if(result == null) {
                result = new com.zenvitec.mazecapi.StrokePenInfo(penInfo.getPenID(), penInfo.getInkID());
                penInfoMap.put(penInfo, result);
            }
        }
        return result;
    }

    /**
     * Reverse of convertStrokePenInfoToNA: it uses the createStrokePenInfo factory with the same
     * two IDs and caches the result under the source object.
     */
    protected static StrokePenInfo convertStrokePenInfoFromNA(com.zenvitec.mazecapi.StrokePenInfo penInfo, Map<com.zenvitec.mazecapi.StrokePenInfo, StrokePenInfo> penInfoMap)
    {
        StrokePenInfo result = null;
        if(penInfo != null) {
            result = penInfoMap.get(penInfo);
            if(result == null) {
                result = StrokePenInfo.createStrokePenInfo(penInfo.getPenID(), penInfo.getInkID());
                penInfoMap.put(penInfo, result);
            }
        }
        return result;        
    }
}
