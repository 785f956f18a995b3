package com.velrelor.sevennotesmini.textview.stringws;

import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesmini.textview.MMJEdEditTextUndoManager;
import com.velrelor.sevennotesmini.textview.NSRange;
import com.velrelor.sevennotesmini.textview.attr.MMJEdAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdMutableStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdMutableStrokeAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStrokeAttributes;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdMutableParagraphStyle;
import com.velrelor.sevennotesmini.textview.util.NSArrayUtil;
import com.velrelor.sevennotesmini.textview.util.NSStringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * MMJEdStringWithStrokesの派生クラス
 *  UI処理によるデータ反映処理を行う。
 *  UIViewに表示する際に利用する。
 */
public class MMJEdUIStringWithStrokes extends MMJEdImmutableStringWithStrokes implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * コンストラクタ
   * 各フィールドに初期値を設定
   */
  public MMJEdUIStringWithStrokes(){
    super();
  }

  /**
   * コンストラクタ
   * @param aString {@link CharSequence}
   */
  public MMJEdUIStringWithStrokes(CharSequence aString) {
    super(aString);
  }

  /**
   * コンストラクタ
   * @param aString {@link CharSequence}
   * @param attrArray {@link ArrayList<MMJEdStringAttributes>}のインスタンス
   */
  public MMJEdUIStringWithStrokes(CharSequence aString, ArrayList<MMJEdStringAttributes> attrArray) {
    super(aString, attrArray);
  }

  /**
   * コンストラクタ
   * @param strokes {@link ArrayList<MMJHandwriteStrokes>}のインスタンス
   * @param attrArray {@link ArrayList<MMJEdStrokeAttributes>}のインスタンス
   */
  public MMJEdUIStringWithStrokes(ArrayList<MMJHandwriteStrokes> strokes, ArrayList<MMJEdStrokeAttributes> attrArray) {
    super(strokes, attrArray);
  }

  /**
   * コンストラクタ
   * @param aString {@link CharSequence}
   * @param strAttrArray {@link ArrayList<MMJEdStringAttributes>}のインスタンス
   * @param strokes {@link ArrayList<MMJHandwriteStrokes>}のインスタンス
   * @param strokeAttrArray {@link ArrayList<MMJEdStrokeAttributes>}のインスタンス
   */
  public MMJEdUIStringWithStrokes(CharSequence aString, ArrayList<MMJEdStringAttributes> strAttrArray, ArrayList<MMJHandwriteStrokes> strokes, ArrayList<MMJEdStrokeAttributes> strokeAttrArray) {
    super(aString, strAttrArray, strokes, strokeAttrArray);
  }

  /**
   * Appends at the end of the receiver the specified CharSequence.
   * if a undo manager is given the change is registered with the undo manager
   * @param aString {@link CharSequence}
   * @param undoManager {@link MMJEdEditTextUndoManager}のインスタンス
   * @param arrayIndex UndoManager用のインデックス値
   */
  public void appendString(CharSequence aString, MMJEdEditTextUndoManager undoManager, int arrayIndex) {
    // Every edit resets the cached run ranges to null, because they describe the content before
    // the change and must be rebuilt.
    this.m_runRangeArray = null ;
    if (this.m_string == null) {
      this.m_string = new StringBuilder();
    }
    int oldLen = this.m_string.length();
    
    this.m_string.append(aString);

    if (this.m_stringAttributes == null) {
      this.m_stringAttributes = new ArrayList<MMJEdStringAttributes>();
    }
    // The appended characters take the attributes of the current last character, so typing at the
    // end continues the current style. When the string is empty, they get a new default attribute
    // object.
    MMJEdStringAttributes strAttr = NSArrayUtil.lastObject(this.m_stringAttributes);
    if (strAttr == null) {
      strAttr = new MMJEdMutableStringAttributes();
    }
    
    int len = aString.length();
    
    // The same attribute instance is added once per character, which keeps the attribute list the
    // same length as the string.
    for (int ix = 0; ix < len; ix++) {
      this.m_stringAttributes.add(strAttr);
    }
    
    if (undoManager != null) {
      // The undo record removes the appended span by its inclusive bounds. For example, appending
      // "cde" to "ab" records 2 to 4.
      Object undoData = undoManager.getUndoDataCreator().createRemoveString(arrayIndex, oldLen, this.m_string.length() - 1);
      undoManager.addUndoData(undoData);
    }
  }

  /**
   * Appends at the end of the CharSequence.
   * if a undo manager is given the change is registered with the undo manager
   * @param aString {@link CharSequence}
   * @param attrArray {@link ArrayList<MMJEdStringAttributes>}
   * @param undoManager {@link MMJEdEditTextUndoManager}
   * @param arrayIndex UndoManager用のインデックス値
   */
  public void appendString(CharSequence aString, ArrayList<MMJEdStringAttributes> attrArray, MMJEdEditTextUndoManager undoManager, int arrayIndex) {
    this.m_runRangeArray = null ;
    // When no attribute array is given, this falls back to the last character's attributes. The
    // undo registration is then done only by that call.
    if (attrArray == null) {
      // Note: if attribute array is not set then
      //       append string with last char sequence attributes
      //       (same procedure as appendString(String) method.)
      appendString(aString, undoManager, arrayIndex);
    } else {
      if (this.m_string == null) {
        this.m_string = new StringBuilder();
      }
      int oldLen = this.m_string.length();
      this.m_string.append(aString);
      if (this.m_stringAttributes == null) {
        this.m_stringAttributes = new ArrayList<MMJEdStringAttributes>();
      }
      int len = aString.length();
      // attrArray must hold at least one entry per appended character.
      for (int ix = 0; ix < len; ix++) {
        this.m_stringAttributes.add(attrArray.get(ix));
      }
      
      if (undoManager != null) {
        Object undoData = undoManager.getUndoDataCreator().createRemoveString(arrayIndex, oldLen,this.m_string.length() - 1);
        undoManager.addUndoData(undoData);
      }
    }
  }

  /**
   * Inserts in the receiver at the given index the specified String.
   * if a undo manager is given the change is registered with the undo manager
   * @param aString 追加分文字列
   * @param index 追加対象文字列のインデックス
   * @param undoManager {@link MMJEdEditTextUndoManager}のインスタンス
   * @param arrayIndex UndoManager用のインデックス値
   */
  public void insertString(String aString, int index, MMJEdEditTextUndoManager undoManager, int arrayIndex) {
    this.m_runRangeArray = null ;
    if (this.m_string == null) {
      this.m_string = new StringBuilder();
    }
    this.m_string.insert(index, aString);
    if (this.m_stringAttributes == null) {
      this.m_stringAttributes = new ArrayList<MMJEdStringAttributes>();
    }
    
    MMJEdStringAttributes strAttr = null;
    
    // The inserted text inherits the attributes of the character just before the index. At index
    // 0, or when there are no attributes, it gets a new default attribute object.
    if (this.m_stringAttributes.size() != 0 && index > 0) { 
      strAttr = this.m_stringAttributes.get(index - 1);
    }
    
    if (strAttr == null) { 
      strAttr = new MMJEdMutableStringAttributes();
    }
    
    int len = aString.length();
    for (int ix = 0; ix < len; ix++) {
      // Attributes are inserted at the same positions as the characters, so the string and the
      // attribute list stay index-aligned.
      this.m_stringAttributes.add(index + ix, strAttr);
    }
    
    if (undoManager != null) {
      // Inserting "xy" at index 3 records removal of 3 to 4, inclusive.
      Object undoData = undoManager.getUndoDataCreator().createRemoveString(arrayIndex, index, index + len - 1);
      undoManager.addUndoData(undoData);
    }
  }

  /**
   * Inserts in the receiver at the given location the specified string and attributes
   * if a undo manager is given the change is registered with the undo manager
   * @param aString {@link String}
   * @param attrArray {@link ArrayList<MMJEdStringAttributes>}
   * @param index
   * @param undoManager {@link MMJEdEditTextUndoManager}
   * @param arrayIndex UndoManager用のインデックス値
   */
  public void insertString(String aString, ArrayList<MMJEdStringAttributes> attrArray, int index, MMJEdEditTextUndoManager undoManager, int arrayIndex) {
    this.m_runRangeArray = null ;
    
    if (attrArray == null) {
      insertString(aString, index, undoManager, arrayIndex);
    } else {
      int len = aString.length();
      // An empty string changes nothing and registers no undo.
      if (len > 0) {
        if (this.m_string == null) {
          this.m_string = new StringBuilder();
        }
        // An empty string and an empty list are appended to directly instead of inserted into.
        if (this.m_string.length() > 0) {
          this.m_string.insert(index, aString);
        } else {
          this.m_string.append(aString);
        }
        if (this.m_stringAttributes == null) {
          this.m_stringAttributes = new ArrayList<MMJEdStringAttributes>();
        }
        for (int ix = 0; ix < len; ix++) {
          MMJEdStringAttributes strAttr = null ;
          
          // When attrArray is shorter than the string, the remaining characters get default
          // attributes.
          if (attrArray.size() <= ix) { 
            strAttr = new MMJEdMutableStringAttributes();
          } else {
            strAttr = attrArray.get(ix);
          }
          if (this.m_stringAttributes.size() > 0) {
            this.m_stringAttributes.add(index + ix, strAttr);
          } else {
            this.m_stringAttributes.add(strAttr);
          }
        }
        if (undoManager != null) {
          Object undoData = undoManager.getUndoDataCreator().createRemoveString(arrayIndex, index, index + len - 1);
          undoManager.addUndoData(undoData);
        }
      }
    }
  }

  /**
   * Removes the string and attributes in the given NSRange from the receiver
   * @param range
   */
  public void removeStringAndAttributes(NSRange range) {
    this.m_runRangeArray = null ;
    NSStringUtil.deleteCharacters(this.m_string, range);
    NSArrayUtil.removeObjects(this.m_stringAttributes, range);
  }

  /**
   * Inserts in the receiver at the given index the specified array of strokes and attributes array
   * @param strokesArray {@link ArrayList<MMJHandwriteStrokes>}のインスタンス
   * @param attrArray {@link ArrayList<MMJEdStrokeAttributes>}のインスタンス
   * @param index インデックス値
   */
  public void insertStrokes(ArrayList<MMJHandwriteStrokes> strokesArray, ArrayList<MMJEdStrokeAttributes> attrArray, int index) {
    this.m_runRangeArray = null ;
    // An empty string is dropped to null together with its attributes before strokes are added.
    if (this.m_string != null && this.m_string.length() == 0) { 
      this.m_string = null;
      this.m_stringAttributes = null;
    }

    int len = strokesArray.size();

    if (this.m_strokes == null) { 
      this.m_strokes = new ArrayList<MMJHandwriteStrokes>();
    }
    for (int ix = 0; ix < len; ix++) {
      this.m_strokes.add(index + ix, strokesArray.get(ix));
    }

    if (this.m_strokeAttributes == null) { 
      this.m_strokeAttributes = new ArrayList<MMJEdStrokeAttributes>();
    }
    // Without attrArray, all inserted strokes share one default attribute object.
    if (attrArray == null) {
      MMJEdStrokeAttributes attr = new MMJEdStrokeAttributes();
      for (int ix = 0; ix < len; ix++) {
        this.m_strokeAttributes.add(index + ix, attr);
      }
    } else {
      // attrArray must have at least as many entries as strokesArray.
      for (int ix = 0; ix < len; ix++) {
        this.m_strokeAttributes.add(index + ix, attrArray.get(ix));
      }
    }
  }

  /**
   * Removes the strokes and the attributes array in the given range NSRange from the receiver
   * @param range {@link NSRange}のインスタンス
   */
  public void removeStrokesAndAttributes(NSRange range) {
    this.m_runRangeArray = null ;
    NSArrayUtil.removeObjects(this.m_strokes, range);
    NSArrayUtil.removeObjects(this.m_strokeAttributes, range);
  }

  /**
   * Removes the specified range of string and attributes or strokes and strokes attributes
   * if a undo manager is given the change is registered with the undo manager
   * @param range {@link NSRange}のインスタンス
   * @param undoManager {@link MMJEdEditTextUndoManager}のインスタンス
   * @param arrayIndex UndoManager用のインデックス値
   */
  public void delete(NSRange range, MMJEdEditTextUndoManager undoManager, int arrayIndex) {
    this.m_runRangeArray = null ;
    
    // Only one kind of content is kept. Deleting text also clears the strokes, and deleting
    // strokes also clears the text.
    if (!renderStrokes()) {
      if (this.m_string != null) {
        // A range that runs past the end is clamped to the string's length. This changes
        // range.length in the caller's object.
        if (range.location + range.length > this.m_string.length()) {
          range.length = this.m_string.length() - range.location;
        }
        if (undoManager != null) {
          // The removed text and its attributes are captured for undo before they are deleted.
          Object undoData = undoManager.getUndoDataCreator().createInsertString(arrayIndex, range.location, NSStringUtil.substring(this.m_string, range), NSArrayUtil.subarray(this.m_stringAttributes, range));
          undoManager.addUndoData(undoData);
        }
        this.m_string.delete(range.location, range.location + range.length);
        this.m_stringAttributes.subList(range.location, range.location + range.length).clear();
      }
      clearStrokes(undoManager, arrayIndex);
    } else {
      if (undoManager != null) {
        // The removed strokes and their attributes are captured for undo before removal.
        Object undoData = undoManager.getUndoDataCreator().createInsertStrokes(arrayIndex, range.location, NSArrayUtil.subarray(this.m_strokes, range), NSArrayUtil.subarray(this.m_strokeAttributes, range));
        undoManager.addUndoData(undoData);

      }
      NSArrayUtil.removeObjects(this.m_strokes, range);
      NSArrayUtil.removeObjects(this.m_strokeAttributes, range);
      clearStrings(undoManager, arrayIndex);
    }
  }

  /**
   * Sets the key and value of the given attribute name and value on characters in the sepcified range
   * if a undo manager is given the change is registered with the undo manager
   * @param stringAttributes {@link MMJEdStringAttributes}
   * @param range {@link NSRange}
   * @param owFlag {@link EnumSet<MMJEdAttributes.OverwriteFlag>}
   * @param undoManager {@link MMJEdEditTextUndoManager}
   * @param arrayIndex UndoManager用のインデックス値
   */
  public void putStringAttributes(MMJEdStringAttributes stringAttributes, NSRange range, EnumSet<MMJEdAttributes.OverwriteFlag> owFlag, MMJEdEditTextUndoManager undoManager, int arrayIndex) {
    this.m_runRangeArray = null ;
    // A range beyond the string's end, or a null string, makes this return without any change or
    // undo record.
    if (this.m_string == null || range.location + range.length > this.m_string.length()) {
      return;
    }

    if (undoManager != null) {
      // The undo record holds the attributes as they were before the overwrite.
      Object undoData = undoManager.getUndoDataCreator().createOverwriteStringAttributes(arrayIndex, range.location, getStringAttributes(range), owFlag);
      undoManager.addUndoData(undoData);
    }
    MMJEdMutableStringAttributes prevNewAttr = null ;
    for (int ix = range.location; ix < range.location + range.length; ix++) {
      MMJEdStringAttributes oldAttr = this.m_stringAttributes.get(ix);
      // Each character's attributes are copied before they are overwritten, so instances shared
      // with other characters are not changed.
      MMJEdMutableStringAttributes newAttr = new MMJEdMutableStringAttributes(oldAttr);
      newAttr.overwriteOtherAttributes(stringAttributes, owFlag);
      // Neighbouring characters that end up with equal attributes share one instance, which keeps
      // runs of identical style as a single object.
      if (prevNewAttr != null && newAttr.equals(prevNewAttr)) {
        newAttr = prevNewAttr;
      }
      this.m_stringAttributes.set(ix, newAttr);
      prevNewAttr = newAttr;
    }
  }

  /**
   * Sets the key and value of the given attribute name and value on characters in the sepcified range
   * if a undo manager is given the change is registered with the undo manager
   * @param strokeAttributes {@link MMJEdStrokeAttributes}
   * @param range {@link NSRange}
   * @param owFlag {@link EnumSet<MMJEdAttributes.OverwriteFlag>}
   * @param undoManager {@link MMJEdEditTextUndoManager}
   * @param arrayIndex UndoManager用のインデックス値
   */
  public void putStrokeAttributes(MMJEdStrokeAttributes strokeAttributes, NSRange range, EnumSet<MMJEdAttributes.OverwriteFlag> owFlag, MMJEdEditTextUndoManager undoManager, int arrayIndex) {
    this.m_runRangeArray = null ;
    // A range beyond the stroke count, or null strokes, makes this return without any change or
    // undo record.
    if (this.m_strokes == null || range.location + range.length > this.m_strokes.size()) {
      return;
    }

    if (undoManager != null) {
      Object undoData = undoManager.getUndoDataCreator().createOverwriteStrokesAttributes(arrayIndex, range.location, getStrokeAttributes(range), owFlag);
      undoManager.addUndoData(undoData);
    }

    MMJEdMutableStrokeAttributes prevNewAttr = null;

    // As with string attributes, each entry is copied before the overwrite, and equal neighbours
    // are merged into one shared instance.
    for (int ix = range.location; ix < range.location + range.length; ix++) {
      MMJEdStrokeAttributes oldAttr = this.m_strokeAttributes.get(ix);
      MMJEdMutableStrokeAttributes newAttr = new MMJEdMutableStrokeAttributes(oldAttr);
      newAttr.overwriteOtherAttributes(strokeAttributes, owFlag);
      
      if (prevNewAttr != null && newAttr.equals(prevNewAttr)) { 
        newAttr = prevNewAttr;
      }
      
      this.m_strokeAttributes.set(ix, newAttr);
      
      if (prevNewAttr != newAttr) {
        prevNewAttr = newAttr;
      }
    }
  }

  /**
   * Sets paragraph style
   * @param inParagraphStyle
   */
  public void putParagraphStyle(MMJEdMutableParagraphStyle inParagraphStyle) {
    this.m_paragraphStyle = inParagraphStyle;
  }

  /**
   * Truncates the receiver,changing the length of the receiver to the specified length and discarding any current string and attributes after that point
   * if a undo manager is given the change is registered with the undo manager
   * @param offset index anchor
   * @param undoManager {@link MMJEdEditTextUndoManager}
   * @param arrayIndex UndoManager用のインデックス値
   * @return {@link MMJEdUIStringWithStrokes}のインスタンス
   */
  public MMJEdUIStringWithStrokes splitAt(int offset, MMJEdEditTextUndoManager undoManager, int arrayIndex) {
    this.m_runRangeArray = null ;
    // Splitting text discards any strokes first, and that clear is registered for undo as well.
    if (hasStrokes()) {
      clearStrokes(undoManager, arrayIndex);
    }
    // The range is computed before the string is truncated. For example, a length of 10 and an
    // offset of 4 give the range location 4, length 6.
    NSRange range = new NSRange(offset, this.m_string.length() - offset);
    String otherStr = NSStringUtil.substringFrom(this.m_string, offset);
    // The receiver keeps the characters before the offset. The rest moves into the returned
    // object.
    NSStringUtil.setString(this.m_string, NSStringUtil.substringTo(this.m_string, offset));
    ArrayList<MMJEdStringAttributes> otherAttr = NSArrayUtil.subarray(this.m_stringAttributes, range);
    NSArrayUtil.removeObjects(this.m_stringAttributes, range);

    if (undoManager != null) {
      // Undo reinserts the split-off text and attributes at the offset.
      Object undoData = undoManager.getUndoDataCreator().createInsertString(arrayIndex, range.location, otherStr, otherAttr);
      undoManager.addUndoData(undoData);
    }

    MMJEdUIStringWithStrokes retStringWs = new MMJEdUIStringWithStrokes(otherStr, otherAttr);
    // The new object shares this paragraph style instance; it does not copy it.
    retStringWs.putParagraphStyle(this.m_paragraphStyle);
    
    return retStringWs;
  }

  /**
   * 指定位置のオフセット位置のStrokesを分割して返す
   * Truncates the receiver,changing the number of strokes of the receiver to the specified length and discarding any current strokes and attributes after that point
   * if a undo manager is given the change is registered with the undo manager
   * @param offset index anchor
   * @param undoManager {@link MMJEdEditTextUndoManager}
   * @param arrayIndex UndoManager用のインデックス値
   * @return {@link MMJEdUIStringWithStrokes}のインスタンス
   */
  public MMJEdUIStringWithStrokes splitStrokesAt(int offset, MMJEdEditTextUndoManager undoManager, int arrayIndex) {
    this.m_runRangeArray = null ;
    // Splitting strokes discards any text first, and that clear is registered for undo.
    if (hasString()) {
      clearStrings(undoManager, arrayIndex);
    }
    
    // The receiver keeps the strokes before the offset. The strokes from the offset onward go to
    // the returned object.
    NSRange range = new NSRange(offset, this.m_strokes.size() - offset);
    ArrayList<MMJHandwriteStrokes> subArray = NSArrayUtil.subarray(this.m_strokes, range);
    NSArrayUtil.removeObjects(this.m_strokes, range);
    ArrayList<MMJEdStrokeAttributes> otherAttr = NSArrayUtil.subarray(this.m_strokeAttributes, range);
    NSArrayUtil.removeObjects(this.m_strokeAttributes, range);

    if (undoManager != null) {
      // Undo reinserts the split-off strokes at the offset.
      Object undoData = undoManager.getUndoDataCreator().createInsertStrokes(arrayIndex, range.location, subArray, otherAttr);
      undoManager.addUndoData(undoData);
    }
    return new MMJEdUIStringWithStrokes(subArray, otherAttr);
  }

  /**
   * Strokes、及びStrokesに対応するアトリビュートのクリア
   * if a undo manager is given the change is registered with the undo manager
   * @param undoManager {@link MMJEdEditTextUndoManager}
   * @param arrayIndex UndoManager用のインデックス値
   */
  public void clearStrokes(MMJEdEditTextUndoManager undoManager, int arrayIndex) {
    this.m_runRangeArray = null ;
    if (undoManager != null && this.m_strokes != null) {
      // The undo record restores every stroke, starting at position 0.
      Object undoData = undoManager.getUndoDataCreator().createInsertStrokes(arrayIndex, 0, this.m_strokes, this.m_strokeAttributes);
      undoManager.addUndoData(undoData);
    }
    // The stroke list is set to null, while the attribute list is emptied in place.
    this.m_strokes = null;
    if (this.m_strokeAttributes != null) {
      this.m_strokeAttributes.clear();
    }
  }

  /**
   * 文字列の初期化
   * if a undo manager is given the change is registered with the undo manager
   * @param undoManager {@link MMJEdEditTextUndoManager}
   * @param arrayIndex UndoManager用のインデックス値
   */
  public void clearStrings(MMJEdEditTextUndoManager undoManager, int arrayIndex) {
    this.m_runRangeArray = null;
    // An empty or null string registers no undo and is left as it is.
    if (this.m_string != null && this.m_string.length() > 0) {
      if (undoManager != null) {
        Object undoData = undoManager.getUndoDataCreator().createInsertString(arrayIndex, 0, this.m_string.toString(), this.m_stringAttributes);
        undoManager.addUndoData(undoData);

      }
      // The builder is emptied and kept, not set to null.
      this.m_string.setLength(0);
      this.m_stringAttributes.clear();
    }
  }

  /**
   * m_lineRangeArray must be non-null.
   */
  public void clearLineRangeArray() {
    this.m_lineRangeArray.clear();
  }

  public void appendLineRange(NSRange lineRange) {
    this.m_lineRangeArray.add(lineRange);
  }

}
