package com.zenvitec.mazec.converter.JAJP;

import static org.junit.Assert.assertEquals;

import com.zenvitec.mazec.ComposingText;
import com.zenvitec.mazec.StrSegment;
import com.zenvitec.mazec.converter.LetterConverter;
import org.junit.Test;

/**
 * The composing path of KeyboardManager, taken with the same calls it makes on ComposingText and
 * its LetterConverter. The input method can't reach it in this build: KeyboardManager's
 * setConversionMode always stores false, so each key tapped is committed as it is (see
 * MazecImsTest), no keyboard xml has the conversion key, and nothing calls loadKeymaps or
 * createActionMap, so the shrink, commit and delete actions have no keys.
 */
public class RomajiComposingTest {
	/**
	 * Layer 0 holds the keys as typed and layer 1 holds the kana.
	 */
	private final ComposingText mComposingText = new ComposingText();
	private final LetterConverter mPreConverter = new Roman2KanaConverter();

	// KeyboardManager.insertStringToComposingText
	private void type(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			// Each key is its own segment and conversion runs after every key, matching key-by-key
			// input rather than one conversion of the whole string.
			mComposingText.insertStrSegment(0, 1, new StrSegment(keys.substring(i, i + 1)));
			mPreConverter.convert(mComposingText);
		}
	}

	@Test
	public void romajiTypedKeyByKeyComposesKana() {
		type("kyouhaiitenkidesune");
		assertEquals("きょうはいいてんきですね", mComposingText.toString(1));
		// After typing, the layer 1 cursor sits at the end of the kana.
		assertEquals(mComposingText.size(1), mComposingText.getCursor(1));
		assertEquals("kyouhaiitenkidesune", mComposingText.toString(0));
		// doubled consonants, n, capitals and unfinished romaji
		mComposingText.clear();
		type("kitte");
		assertEquals("きって", mComposingText.toString(1));
		mComposingText.clear();
		type("shinbun");
		// A final n stays Latin until a following key settles it.
		assertEquals("しんぶn", mComposingText.toString(1));
		mComposingText.clear();
		type("Tokyo");
		// A capital T converts as t.
		assertEquals("ときょ", mComposingText.toString(1));
	}

	@Test
	public void typingAtACursorInsideTheTextConvertsThere() {
		type("kana");
		// Puts the cursor after か. The n becomes ん when "b" follows, and the cursor then sits
		// after ば, at 3.
		mComposingText.setCursor(1, 1);
		type("n");
		type("ba");
		assertEquals("かんばな", mComposingText.toString(1));
		assertEquals(3, mComposingText.getCursor(1));
	}
}
