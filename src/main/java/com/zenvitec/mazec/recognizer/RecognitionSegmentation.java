/*
 * Holds user-chosen x positions where handwriting should be split or joined, checked against the
 * stroke blocks of the latest recognition result. setRecogResult supplies those blocks and drops
 * positions right of them; until it is called, both add methods refuse every position. A join is
 * accepted only over a pair of adjacent non-empty blocks and removes splits in that span; a split
 * is accepted only inside one non-empty block and removes joins there. shift, ClearWithStrokes and
 * Clear keep the lists in step with edits to the strokes.
 */
package com.zenvitec.mazec.recognizer;

import android.graphics.RectF;

import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.HwStrokes;
import com.zenvitec.mazec.util.StringChecker;

import java.util.ArrayList;
import java.util.List;

public class RecognitionSegmentation {

	private List<Float> mSplitPositions = null;
	private List<Float> mJoinPositions = null;
	/**
	 * Blocks in recognition order; blocks with no strokes stand for spaces between characters.
	 */
	private List<HwStrokes> mStrokeBlocks = null;
	private HwRecognitionResult mRecogResult = null;

	public RecognitionSegmentation(){
		mSplitPositions = new ArrayList<Float>();
		mJoinPositions = new ArrayList<Float>();
	}


	/**
	 * Returns true whenever the position falls over an adjacent block pair, even when it is not
	 * stored because it lies outside the given strokes' inner bounds.
	 */
	public boolean addJoinPosition(float xpos, HwStrokes strokes){
		boolean result = false;

		RectF leftAndRightSideBlockAreaForXPos = leftAndRightSideBlockAreaForXPos(xpos, mStrokeBlocks);
		if(leftAndRightSideBlockAreaForXPos.isEmpty() == false){
			result = true;
			clearSplitPositionInRect(leftAndRightSideBlockAreaForXPos);
			final RectF sBounds = strokes.innerBounds();
			
			if(sBounds.left <= xpos && xpos <= sBounds.right)
				mJoinPositions.add(xpos);
		}
			 
		return result;
	}

	/**
	 * Mirrors addJoinPosition, but the target area is the single block covering xpos, and joins,
	 * not splits, are cleared there.
	 */
	public boolean addSplitPosition(float xpos, HwStrokes strokes){
		boolean result = false;

		RectF containingBlockAreaForXPos = containingBlockAreaForXPos(xpos, mStrokeBlocks);
		
		if(containingBlockAreaForXPos.isEmpty() == false){
			result = true;
			clearJoinPositionInRect(containingBlockAreaForXPos);
			
			final RectF sBounds = strokes.innerBounds();
			
			if(sBounds.left <= xpos && xpos <= sBounds.right)
				mSplitPositions.add(xpos);
		}
		 
		return result;
	}
	
	/**
	 * Returns the live list; shift replaces the list, so a reference kept from earlier stops
	 * tracking later changes.
	 */
	public List<Float> getSplitPosition()
	{
		return mSplitPositions; 
	}
	
	public List<Float> getJoinPosition()
	{
		return mJoinPositions;
	}

	public boolean isPositionContainedInSpace(float xpos){
		if(mStrokeBlocks == null){
			return false;
		} else {
			return isPositionContainedInSpace(xpos, mRecogResult, mStrokeBlocks);
		}
	}

	/**
	 * Walks the candidates and blocks together: a segment with empty text uses one block, and for
	 * any other segment the empty blocks before its next non-empty block are skipped. It is true
	 * when xpos lies in the last skipped empty block (left edge exclusive, right inclusive), the
	 * segment is not " ", and the previous text ends a word while this one starts one.
	 */
	private static boolean isPositionContainedInSpace(float xpos, HwRecognitionResult recResult, List<HwStrokes> strokeBlocks){
		String lastStr      = null;
		String str          = null;
		int    blockPointer = 0;
		int    blocksCount  = strokeBlocks.size();
		HwStrokes  spaceBlock   = null;
		
		List<HwCandidates> candidatesList=recResult.getCandidatesList();
		for(HwCandidates segment:candidatesList){
			str=segment.getMostProbableCandidate().text;
						
			if(str.length() == 0){
				blockPointer++;
				continue;
			}
			
			// skip empty (space) blocks preceding this segment's block
			boolean checkSpace = false;
			while(blockPointer < blocksCount){
				HwStrokes block = strokeBlocks.get(blockPointer++);
				if(block.strokeCount() > 0){
					break;
				}
				
				spaceBlock = block;
				checkSpace = true;
			}
			if(str.equals(" ") == false && checkSpace && lastStr != null &&
					StringChecker.tailWordString(lastStr) && 
					StringChecker.headWordString(str)){
				final RectF bounds = spaceBlock.outerBounds();
				if(bounds.left < xpos && xpos <= bounds.right){
					return true;
				}
			}
			lastStr = str;
		}

		return false;
	}

	public void Clear(){
		if(mJoinPositions != null)
			mJoinPositions.clear();

		if(mSplitPositions != null)
			mSplitPositions.clear();
	}

	/**
	 * Clears positions within the given strokes' bounds, then clears joins across every block
	 * holding any of those strokes, matched by stroke order, so a join over a touched block goes
	 * even if it lies outside the strokes themselves.
	 */
	public void ClearWithStrokes(HwStrokes strokes){
		final RectF rect = strokes.innerBounds();
		
		clearSplitPositionInRect(rect);
		clearJoinPositionInRect(rect);
		if(mStrokeBlocks != null){
			for(HwStrokes block :mStrokeBlocks){
				int nstrokeCount = block.strokeCount();
				for(int nsIndex = 0; nsIndex < nstrokeCount; ++nsIndex){
					final HwStroke stroke = block.getStroke(nsIndex);
					if(strokes.getStrokeByStrokeOrder(stroke.strokeOrder()) != null){
						final RectF rt = block.innerBounds();
						clearJoinPositionInRect(rt);
						
					}
				}
			}
		}
		
	}
	
	/**
	 * The recognition result and block list must belong together, since isPositionContainedInSpace
	 * advances through both at the same time.
	 */
	public void setRecogResult(HwRecognitionResult recogResult, List<HwStrokes> strokeBlocks)
	{
		mRecogResult = recogResult;
		
		mStrokeBlocks = strokeBlocks;
			
		cleanup();
	}
	
	/**
	 * Positions at or right of fromX move by shiftWidth unless they appear in excludePositions
	 * (found by Float equality). For example, splits [10, 50] with fromX 30 and width 20 become
	 * [10, 70].
	 */
	public void shift(float shiftWidth, float fromX, List<Float> excludePositions){
		if(mSplitPositions != null){
			List<Float> newSplitPositions =new ArrayList<Float>(mSplitPositions.size());
			
			for(Float splitPos:mSplitPositions){
				float xpos = splitPos;
				
				if(excludePositions.indexOf(xpos) >= 0){
					newSplitPositions.add(xpos);
				} else {
					if(xpos >= fromX){
						newSplitPositions.add(xpos + shiftWidth);
					} else {
						newSplitPositions.add(xpos);
					}
				}
			}
			
			mSplitPositions = newSplitPositions;
		}

		if(mJoinPositions != null){
			List<Float> newJoinPositions = new ArrayList<Float>(mJoinPositions.size());

			for(Float joinPos:mJoinPositions){
				float xpos = joinPos;

				if(excludePositions.indexOf(xpos) != -1){
					newJoinPositions.add(xpos);
				} else {
					if(xpos >= fromX){
						newJoinPositions.add(xpos + shiftWidth);
					} else {
						newJoinPositions.add(xpos);
					}
				}
			}

			mJoinPositions = newJoinPositions;
		}
	}


	/* 
	 * private functions...
	 */
	private void cleanup(){
		if(mStrokeBlocks != null){
			// Starts at 0, so with every block right of 0 it ends as the largest right edge of any
			// block.
			float maxX = 0.0f;

			for(HwStrokes strokes : mStrokeBlocks) {
				final RectF bounds = strokes.innerBounds();
				if(maxX < bounds.right){
					maxX = bounds.right;
				}
			}

			// drop positions lying right of all blocks
			RectF rightSideRect  =new RectF(maxX, 0.0f, 10000.0f + maxX, 0.0f);

			clearJoinPositionInRect(rightSideRect);
			clearSplitPositionInRect(rightSideRect);
		}
	}

	/**
	 * Matches collected first and removed after, so the list is not altered while being scanned;
	 * remove(Float) drops one equal entry per match, so duplicates are all removed.
	 */
	private void clearSplitPositionInRect(RectF rect){

		if(mSplitPositions != null){

			List<Float> deletePoints=new ArrayList<Float>();

			int size = mSplitPositions.size();
			for(int inx = 0; inx < size; ++inx){
				final float xpos = mSplitPositions.get(inx);
				if(rect.left <= xpos && xpos <= rect.right){
					deletePoints.add(mSplitPositions.get(inx));
				}
			}

			for(Float point:deletePoints){
				float deletePoint=point;
				mSplitPositions.remove((Float)deletePoint);
			}
		}
	}

	private void clearJoinPositionInRect(RectF rect){
		if(mJoinPositions != null){
			List<Float> deletePoints=new ArrayList<Float>();

			int size = mJoinPositions.size();
			for(int inx = 0; inx < size; ++inx){
				final float xpos = mJoinPositions.get(inx);
				if(rect.left <= xpos && xpos <= rect.right){
					deletePoints.add(mJoinPositions.get(inx));
				}
			}

			for(Float point:deletePoints){
				float deletePoint=point;
				mJoinPositions.remove((Float)deletePoint);
			}
		}
	}
	
	/**
	 * Returns the inner bounds of the first non-empty block covering xpos with inclusive edges, or
	 * an empty RectF, which callers read as no match.
	 */
	private static RectF containingBlockAreaForXPos(float xpos, List<HwStrokes> strokeBlocks){
		if(strokeBlocks == null)
			return new RectF();

		List<HwStrokes> blocksWithoutSpace=new ArrayList<HwStrokes>(strokeBlocks.size());
        
        for(HwStrokes block:strokeBlocks)
        {
			if(block.strokeCount() > 0){
				blocksWithoutSpace.add(block);
			}
        }
		
		for(HwStrokes block:blocksWithoutSpace){
			RectF blockRect = block.innerBounds(); 
			if(blockRect.left <= xpos && xpos <= blockRect.right){
				return blockRect;
			}
		} 
		
		return new RectF();
	}

	/**
	 * Unions each adjacent pair of non-empty blocks and keeps the first two unions covering xpos,
	 * then picks the one whose centre is nearer, ties going to the first. With blocks [0,10],
	 * [20,30] and [40,50]: xpos 25 gives centres 15 and 35, both 10 away, so [0,30]; xpos 28 gives
	 * [20,50].
	 */
	private static RectF leftAndRightSideBlockAreaForXPos(float xpos, List<HwStrokes> strokeBlocks){
		if (strokeBlocks == null){
			return new RectF();
		}

		List<HwStrokes> blocksWithoutSpace=new ArrayList<HwStrokes>(strokeBlocks.size());
		for(HwStrokes block:strokeBlocks)
		{
			if(block.strokeCount() > 0){
				blocksWithoutSpace.add(block);
			}
		}
		if(blocksWithoutSpace.size() == 0){
			return new RectF();
		}

		int blocksCount = blocksWithoutSpace.size();

		// With one block there are no pairs, so the block's own bounds are used.
		if(blocksCount == 1){
			HwStrokes firstBlock = blocksWithoutSpace.get(0);
			final RectF bounds = firstBlock.innerBounds();
			if(bounds.left <= xpos && xpos <= bounds.right){
				return bounds;
			} else {
				return new RectF();
			}
		}
		// up to two adjacent block pairs containing xpos
		RectF[] blockRects=new RectF[2];
		int blockRectSize = 0;
		
		for(int inx = 1; inx < blocksCount; ++inx){			
			HwStrokes block1 = blocksWithoutSpace.get(inx - 1);
			HwStrokes block2 = blocksWithoutSpace.get(inx);
			
			RectF rt =block1.innerBounds();
			
			// The union is built on a new RectF so the rect returned by innerBounds is left
			// unchanged.
			RectF r1 = new RectF(rt.left, rt.top, rt.right, rt.bottom);

			r1.union(block2.innerBounds());

			if(r1.left <= xpos && xpos <= r1.right){
				blockRects[blockRectSize++] = r1;
				if(blockRectSize == 2){
					break;
				}
			}
		}

		if(blockRectSize == 0){
			return new RectF();
		} else if(blockRectSize == 1){
			return blockRects[0];
		}


		float midXPos1 = (blockRects[0].left + blockRects[0].right) / 2;
		float midXPos2 = (blockRects[1].left + blockRects[1].right) / 2;

		if(Math.abs(xpos-midXPos1) <= Math.abs(xpos-midXPos2)){
			return blockRects[0];
		} else {
			return blockRects[1];
		}
	}
}
