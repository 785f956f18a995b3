package com.velrelor.sevennotesmini.textview.util;

public class MMJCharacter {
	
	///  文字列に対して最大でcodePointOffset個の開始位置idxからのcodePointになるような
	/// テキスト内の時のindexを返します。見つかった地点までを有効範囲とみなし、残りのcodePointの数も返します。
	///  サロゲートペアを構成する二文字分を、一文字と扱うようにoffsetByCodePointsでindexを調整します。
	static public int[] offsetByCodePoints(CharSequence seq, int index, int codePointOffset) 
	{
		
		if(seq == null) {
            throw new NullPointerException();
        }
		
		int len = seq.length();
        if(index < 0 || index > len) {
            throw new IndexOutOfBoundsException();
        }
        
		int count = codePointOffset;
		int resultIndex;
		
		if (codePointOffset == 0) {
            resultIndex = index;
        } else if (count > 0) {
            // Positive count case tries to resolve based upon the count from
            // its starting position.
            // pos points to the start of the last code point of the sequence.
            int pos = len == 0 ? 0 : Character.offsetByCodePoints(seq, len, -1);
            int actual = count;
            int current = index;
            for (; actual > 0;) {
                // Stop if we reach pos
                if (current >= pos) {
                    break;
                }

                // Check surrogate pair
                if (Character.isHighSurrogate(seq.charAt(current))
                        && current + 1 < len
                        && Character
                                .isLowSurrogate(seq.charAt(current + 1))) {
                    current++;
                }

                // Move one character at a time
                current++;
                actual--;
            }
            resultIndex = current;
            count = actual;
		} else {
            // Negative count case tries to resolve based upon the count from
            // its last position.
            assert (count < 0);

            int actual = -count;
            int current = index;
            // Moving backward stops at index 0, and the leftover count is returned.
            while (actual > 0 && current != 0) {
                // Move one character at a time
                actual--;
                current--;

                // Check surrogate pair
                if (Character.isLowSurrogate(seq.charAt(current))
                        && current - 1 >= 0
                        && Character
                                .isHighSurrogate(seq.charAt(current - 1))) {
                    current--;
                }
            }
            resultIndex = current;
            count = actual;
		}
		
        return new int[]{resultIndex, count};
	
	}

}
