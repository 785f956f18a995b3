/*
 * Runs a tabbed file picker that returns a chosen or newly named file path to the caller. onCreate
 * reads the intent extras and builds a FileList for the 7notes folder on external storage. When
 * the "internal" extra is set, it also builds one for the app's data directory, and it binds each
 * list to its own ListView tab through a FileListAdapter. Every navigation path (item taps, the up
 * menu item, tapping the visible tab's label, Back) moves the FileList of the shown tab, sets a
 * fresh adapter and calls updateTab to rewrite the path labels. Picking a file or typing a new
 * name fills m_selectedFile and m_selectedName, and a dialog button then finishes with PATH, NAME
 * and NEWFILE extras.
 */
package com.velrelor.sevennotesmini.explorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.velrelor.sevennotesmini.Utils;

import java.io.File;

import org.appcelerator.titanium.util.Log;

/*
 * FileExplorerActivity
 *
 * ・ファイルブラウザアクティビティです。
 *
 * 主な仕様：
 * ・起動時に渡された拡張子（"extstr"）のファイルとディレクトリを表示する。
 * ・外部ストレージのタブと、"internal"指定時はアプリ内部領域のタブを持つ。
 * ・"saveflg"がtrueなら保存モード、falseなら読込モード。
 * ・選択結果は"PATH"、"NAME"、"NEWFILE"として呼び出し元に返す。
 */
public class FileExplorerActivity extends TabActivity implements View.OnClickListener , AdapterView.OnItemClickListener , DialogInterface.OnClickListener, TabHost.OnTabChangeListener  {

	// メニューIDの定義。
	private static final int MENU_ID_CANCEL 		= 2;
	private static final int MENU_ID_UP			    = 3;
	/**
	 * Added to the options menu only in save mode, so onOptionsItemSelected sees it only there.
	 */
	private static final int MENU_ID_NEWFILE		= 4;

	/**
	 * m_external is built on every start; m_internal only when the "internal" extra is true, and
	 * it stays null otherwise.
	 */
	private FileList	m_external;
	private FileList	m_internal;
	/**
	 * Read from the intent in onCreate; when false, neither the second tab nor its list exists.
	 */
	private Boolean		m_internalFlg;
	private Boolean		m_saveMode;
	/**
	 * Holds the base directory while a new name is being typed, then the full target file once
	 * checkNewFileName accepts the name.
	 */
	private File		m_selectedFile;
	/**
	 * Returned as NAME; null from the moment a new-file dialog opens until a typed name is
	 * accepted.
	 */
	private String		m_selectedName;
	private String		m_extStr;
	/**
	 * Tab tags; index 0 is external storage and index 1 the app data area, matching the m_tabs
	 * indexes.
	 */
	private static final String [] TAB				= { "ext","int" };
	private static final int TAB_SELECTED_TEXT_COLOR = Color.WHITE;
	private static final int TAB_UNSELECTED_TEXT_COLOR = Color.GRAY;
	private static final int TAB_SELECTED_BACKGROUND_COLOR = Color.DKGRAY;
	/**
	 * Selected and unselected backgrounds are the same color, so only the text color marks the
	 * active tab.
	 */
	private static final int TAB_UNSELECTED_BACKGROUND_COLOR = Color.DKGRAY;
	
	/**
	 * Tab label views; slot 1 stays null when the internal tab is not created.
	 */
	TextView [] m_tabs;
	
	/**
	 * Field of the most recently opened name dialog; checkNewFileName reads it when that dialog's
	 * OK fires.
	 */
	private EditText m_fileNameTextView;
    
    /* (非 Javadoc)
     * 初期化処理を行う。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Any exception during setup is caught and only logged; the activity is not finished.
    	try
    	{
	        super.onCreate(savedInstanceState);
	        
	        // 起動文字列を受けとる
	        m_extStr = this.getIntent().getStringExtra("extstr");
	        // saveflg defaults to true, so a caller that omits it gets save mode; internal
	        // defaults to false.
	        m_saveMode = this.getIntent().getBooleanExtra("saveflg", true);
	        m_internalFlg = this.getIntent().getBooleanExtra("internal", false);

	        // 最初に現状のパスにおけるファイルリストを作成、カレントパスを保持
	        m_external = new FileList(true, getPackageName(), m_extStr, "/7notes", m_saveMode);
	        // The external list above starts in root + "/7notes", which its constructor tries to
	        // create; the internal list starts at the app data directory root.
	        if (m_internalFlg) {
	        	m_internal = new FileList(false, getPackageName(), m_extStr, m_saveMode);
	        }


			// 選択されたファイルを最初はなしに
	        m_selectedFile = null;
	        m_selectedName = null;
	
	        // 画面デザインを設定する。
	        setContentView(Utils.getAppResource("layout.explorer"));
	
			// In save mode button2 becomes the new-file button; in load mode it is removed from
			// the layout, so onClick never receives it.
			Button but = (Button) findViewById(Utils.getAppResource("id.button2"));
			if (m_saveMode) {
		        setTitle(Utils.getAppResource("string.mmjexplorer_act_export"));
				but.setText(Utils.getAppResource("string.mmjexplorer_item_newfile"));
				but.setOnClickListener(this);
			} else {
		        setTitle(Utils.getAppResource("string.mmjexplorer_act_inport"));
		        LinearLayout lin = ((LinearLayout)findViewById(Utils.getAppResource("id.linearLayout1")));
		        lin.removeView(findViewById(Utils.getAppResource("id.button2")));
			}
			
			// キャンセルボタンを設定する。
	        final View  button1 = findViewById(Utils.getAppResource("id.button1"));
	        // button1 is cancel: onClick finishes with RESULT_CANCELED and an empty intent.
	        button1.setOnClickListener(this);
	
	        // タブの設定を行う
	        TabHost th = getTabHost();
	        // setup must run before tabs are added.
	        th.setup();
	        th.setOnTabChangedListener(this);
	
	        TabSpec tspec1 = th.newTabSpec(TAB[0]);
	        TabSpec tspec2 = null;
	        if (m_internalFlg) {
	        	tspec2 = th.newTabSpec(TAB[1]);
	        }
	
	        // タブの生成
	        m_tabs = new TextView[TAB.length];
	        // Each label view gets this activity as its click listener; onClick treats a tap on
	        // the visible tab's label as a move to the parent directory.
	        m_tabs[0] = new TextView(this);
	        m_tabs[0].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	        m_tabs[0].setGravity(Gravity.CENTER_VERTICAL);
	        m_tabs[0].setOnClickListener(this);
	        tspec1.setIndicator(m_tabs[0]);
	        if (m_internalFlg) {
		        m_tabs[1] = new TextView(this);
		        m_tabs[1].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		        m_tabs[1].setGravity(Gravity.CENTER_VERTICAL);
		        m_tabs[1].setOnClickListener(this);
		        tspec2.setIndicator(m_tabs[1]);
	        }
	
	        // ファイルリストのListViewを設定する。
	        ListView listView = (ListView)findViewById(Utils.getAppResource("id.listView1"));
	        listView.setOnItemClickListener(this);
	        
	        // ListViewにFileListのアダプタを設定する。
	        FileListAdapter adapter1 = new FileListAdapter(this, m_external.getFileList());
	        listView.setAdapter(adapter1);
	        // Content is given by view id, so the listView1 already in the layout becomes this
	        // tab's page.
	        tspec1.setContent(Utils.getAppResource("id.listView1"));
	        th.addTab(tspec1);
	
	        if (m_internalFlg) {
		        // ファイルリストのListViewを設定する。
		        ListView listView2 = (ListView)findViewById(Utils.getAppResource("id.listView2"));
		        listView2.setOnItemClickListener(this);
		        
		        // ListViewにFileListのアダプタを設定する。
		        FileListAdapter adapter2 = new FileListAdapter(this, m_internal.getFileList());
		        listView2.setAdapter(adapter2);
		        tspec2.setContent(Utils.getAppResource("id.listView2"));
		        th.addTab(tspec2);
	        } else {
		        // Without the internal tab, listView2 is taken out of the tab content so it never
		        // shows.
		        th.getTabContentView().removeView(findViewById(Utils.getAppResource("id.listView2")));
	        }
	        th.setCurrentTab(0);
	        // Called by hand so the first tab's label colors are set now; updateTab then writes
	        // the path labels.
	        this.onTabChanged(TAB[0]);

	        updateTab();
    	}
        catch(Exception e)
        {
        	Log.d("EXPLORER", e.toString());
        }
    }

    /**
     * 上書き確認ダイアログを表示します。
     */
    private void showOverwriteDialog()
    {
    	// Not cancelable; Yes arrives in onClick(DialogInterface,int) as BUTTON_POSITIVE and
    	// returns the selected file with NEWFILE false, while No only closes it.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(Utils.getAppResource("string.mmjexplorer_conf_overwrite")))
				.setCancelable(false)
		       .setPositiveButton(getString(android.R.string.yes), this)
		       .setNegativeButton(getString(android.R.string.no), this);

		AlertDialog alert = builder.create();
		alert.show();
    }
    private void showLoadDialog()
    {
    	// Same yes/no flow as the overwrite dialog, with only the message text changed.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(Utils.getAppResource("string.mmjexplorer_conf_load")))
				.setCancelable(false)
		       .setPositiveButton(getString(android.R.string.yes), this)
		       .setNegativeButton(getString(android.R.string.no), this);

		AlertDialog alert = builder.create();
		alert.show();
    }
    
    /**
     * 新規ファイル名の入力ダイアログを表示します。
     */
    private void showNewFileDialog(boolean err)
    {
    	// カスタムレイアウトのViewを生成
		m_fileNameTextView = new EditText(this);

		// The field starts as the default-name resource text followed by m_extStr.
		m_fileNameTextView.setText(getString(Utils.getAppResource("string.mmjexplorer_newfile_name")) + m_extStr);
		m_fileNameTextView.setSingleLine();
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	// err adds the error message; OK is a neutral button so the shared dialog listener can
    	// tell it from the yes/no dialogs' positive button.
    	builder.setTitle(getString(Utils.getAppResource("string.mmjexplorer_diag_filename")))
				.setCancelable(false)
				.setMessage(err ? getString(Utils.getAppResource("string.mmjexplorer_err_filename")) : null)
				.setView(m_fileNameTextView)
				.setNeutralButton(getString(android.R.string.ok), this)
				.setNegativeButton(getString(android.R.string.cancel), this);

    	AlertDialog alert = builder.create();
		alert.show();
    }
    
    /**
     * 入力されたファイル名から選択ファイルを決定する。名前に"/"を含む場合はfalse。
     */
    private boolean checkNewFileName()
    {
    	// Returns false, leaving m_selectedFile unchanged, when the typed name contains "/".
    	boolean ret = false;
    	if (!m_fileNameTextView.getText().toString().contains("/")) {
    		// m_selectedFile must hold the target directory here; every caller of
    		// showNewFileDialog sets it first.
    		String newname = m_selectedFile.getAbsolutePath() + "/" + m_fileNameTextView.getText().toString();

    		// Appends m_extStr unless the whole path already ends with it (case-sensitive). With
    		// ".7doc", "memo" becomes "<dir>/memo.7doc", while for "memo.7doc" lastIndexOf equals
    		// length − 5 and nothing is added.
    		if (newname.lastIndexOf(m_extStr) == -1
    		||	(newname.lastIndexOf(m_extStr) != newname.length() - m_extStr.length()) ) {
    			// 拡張子が存在しない場合
    			newname += m_extStr;
    		}
    		File file = new File(newname);
    		if (file != null) {
    			m_selectedFile = file;
    			// NAME keeps the text as typed, without the extension that may have been appended
    			// above.
    			m_selectedName = m_fileNameTextView.getText().toString();
        		ret = true;
    		}
    	}
    	
    	return ret;
    }
    
    /* (非 Javadoc)
     * ボタンが押下された時の処理を行う。
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // キャンセルであればアクティビティを破棄して終了する。
        if (view.getId() == Utils.getAppResource("id.button1"))
        {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        }
        else
        {
        	// The list is chosen by comparing the visible tab's content id with listView1.
        	ListView lview = (ListView)getTabHost().getCurrentView();
        	FileList fileLister;
        	if (lview.getId() == Utils.getAppResource("id.listView1")) {
        		fileLister = m_external;
        	} else {
        		fileLister = m_internal;
        	}
        	
			// 新規作成が選択されたらフォームを表示。
            if (view.getId() == Utils.getAppResource("id.button2")) {
            	// The current directory becomes the base that checkNewFileName joins the typed
            	// name onto.
            	m_selectedFile = fileLister.getCurrentDirectory();
            	m_selectedName = null;
				// 新規ファイル名にフォーカスを
				showNewFileDialog(false);
        	} else if ((view == m_tabs[0] && fileLister == m_external) || (view == m_tabs[1] && fileLister == m_internal)){
        		// A tap on the label of the tab already shown moves up; moveToParent returns false
        		// at the root and the list is left as is.
        		if (fileLister.moveToParent()) {
	    			((ListView)getTabHost().getCurrentView()).setAdapter(
	    											new FileListAdapter(FileExplorerActivity.this, fileLister.getFileList()));
	    	        updateTab();
        		}
            }
        	
        }
    }
    
    /* (非 Javadoc)
     * アイテムが選択された時の処理を行う。
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	FileList fileLister;
    	ListView lview;
    	
    	// The list is chosen from the id of the tapped ListView, not from the current tab.
    	if (parent.getId() == Utils.getAppResource("id.listView1")) {
    		fileLister = m_external;
    		lview = (ListView)findViewById(Utils.getAppResource("id.listView1"));
    	} else {
    		fileLister = m_internal;
    		lview = (ListView)findViewById(Utils.getAppResource("id.listView2"));
    	}
    	// position indexes the same list the adapter shows, so it matches the row tapped.
    	FileListItem item = fileLister.getFileListItem(position);
    	switch (item.getType()) {
    	// 一つ上のディレクトリへ
    	case UP:
    		// アイテムをタップされた場合はメニュー操作と同じ。
            fileLister.moveToItem(position);

            // ListViewに「ひとつ上のディレクトリ」へ移動した際のFileListを設定する。
            lview.setAdapter(new FileListAdapter(FileExplorerActivity.this, fileLister.getFileList()));
            updateTab();
    		break;
    	// ディレクトリが選択された場合
    	case DIRECTRY:
            // moveToItem refills the FileList's list in place; a new adapter is set so the
            // ListView redraws, then the tab labels are updated.
            fileLister.moveToItem(position);

            // ListViewに選択したディレクトリへ移動した際のFileListを設定する。
            lview.setAdapter(new FileListAdapter(FileExplorerActivity.this, fileLister.getFileList()));
            updateTab();
    		break;
    	// ファイルが選択された場合
    	case FILE:
    		// 選択中のファイルを返すため保持
    		m_selectedFile = item.getFile();
        	// Taken from the file itself, so NAME includes the extension here, e.g. "memo.7doc".
        	m_selectedName = item.getFile().getName();
    		// 保存モード時は上書き確認、読込モード時は読込確認
    		if (m_saveMode) {
    			showOverwriteDialog();
            } else {
        		showLoadDialog();
			}
    		break;
    	// 新規ファイルが選択された場合
    	case NEWFILE:
    		// The row's file becomes the base directory for the name typed next.
    		m_selectedFile = item.getFile();
    		m_selectedName = null;
    		// 新規ファイル名にフォーカスを
    		showNewFileDialog(false);
    		break;
    	// 選択されたのが無効な場合、
    	// 無効ボタンなのでなにもしない
		default:
			break;
		}
    }

    /**
     * One listener serves all dialogs. POSITIVE (Yes) returns the selected file with NEWFILE
     * false. NEUTRAL (OK in the name dialog) reopens the name dialog with the error for a rejected
     * name or an existing directory, asks to overwrite an existing file, or otherwise returns the
     * file with NEWFILE true. Negative buttons fall through and only close the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// 確認ダイアログの場合はYESかNOが送られてくる
    	if (which == Dialog.BUTTON_POSITIVE)
    	{
    		// 選択中のファイルを返す
    		Intent returnIntent = new Intent();
    		returnIntent.putExtra("PATH", m_selectedFile.getAbsolutePath());
    		returnIntent.putExtra("NAME", m_selectedName);
    		returnIntent.putExtra("NEWFILE", false);
    		setResult(Activity.RESULT_OK, returnIntent);
    		finish();
    	} else if (which == Dialog.BUTTON_NEUTRAL) {
        	// 新規ファイル作成モードの場合は、OK,CANCEL
        	if (checkNewFileName()) {
        		{
        			// 存在チェック
        			if (m_selectedFile.exists()) {
        				// ディレクトリである場合は不可
        				if (m_selectedFile.isDirectory()) {
        					// 新規ファイル名にフォーカスを
        					showNewFileDialog(true);
        				} else {
        					// 上書き確認
        					showOverwriteDialog();
        				}
        			} else {
		    			// 選択中（名前を付けて保存したい）のファイルを返す
		        			Intent returnIntent = new Intent();
		        			// NEWFILE is true only for a name that does not exist yet; an existing
		        			// file confirmed through the overwrite dialog returns NEWFILE false.
		        			returnIntent.putExtra("PATH", m_selectedFile.getAbsolutePath());
		        			returnIntent.putExtra("NAME", m_selectedName);
		        			returnIntent.putExtra("NEWFILE", true);
		        			setResult(Activity.RESULT_OK, returnIntent);
		        			finish();
        			}
        		}
        	} else {
				// 新規ファイル名にフォーカスを
				showNewFileDialog(true);
        	}
    	}
	}

	/* (非 Javadoc)
     * オプションメニューが作成された時の処理を行う。
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// 親アイテムを生成する。
        menu.add(Menu.NONE, MENU_ID_CANCEL, Menu.NONE, getString(android.R.string.cancel));
        // The up item is always added; onPrepareOptionsMenu decides each time whether it is shown.
        menu.add(Menu.NONE, MENU_ID_UP, Menu.NONE, getString(Utils.getAppResource("string.mmjexplorer_item_moveup")));
        if (m_saveMode) {
        	menu.add(Menu.NONE, MENU_ID_NEWFILE, Menu.NONE, getString(Utils.getAppResource("string.mmjexplorer_item_newfile")));
        }
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the up item when the visible tab's list is at its root or its parent can't be
		// read.
		View lview = getTabHost().getCurrentView();
		if (lview.getId() == Utils.getAppResource("id.listView1")) {
			menu.findItem(MENU_ID_UP).setVisible(m_external.isMovableToParent());
		} else {
			menu.findItem(MENU_ID_UP).setVisible(m_internal.isMovableToParent());
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/* (非 Javadoc)
     * メニューアイテムが選択された時の処理を行う。
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean ret = true;
    	// The visible tab's ListView is both used to pick the list and given the new adapter after
    	// a move.
    	ListView lview = (ListView)getTabHost().getCurrentView();
    	FileList fileLister;
    	if (lview.getId() == Utils.getAppResource("id.listView1")) {
    		fileLister = m_external;
    	} else {
    		fileLister = m_internal;
    	}
		switch (item.getItemId()) {
		// 上位ディレクトリへ
        case MENU_ID_UP:
			if (fileLister.moveToParent()) {
    			lview.setAdapter(new FileListAdapter(FileExplorerActivity.this, fileLister.getFileList()));
		        updateTab();
			}
            break;

        // 新規作成
        case MENU_ID_NEWFILE:
        	// Same as the new-file button: the current directory becomes the base for the typed
        	// name.
        	m_selectedFile = fileLister.getCurrentDirectory();
        	m_selectedName = null;
			// 新規ファイル名にフォーカスを
			showNewFileDialog(false);
            break;

        // キャンセル
        case MENU_ID_CANCEL:
        	{
	            // Same result as the cancel button: RESULT_CANCELED with an empty intent.
	            Intent returnIntent = new Intent();
	            setResult(Activity.RESULT_CANCELED, returnIntent);
	            finish();
        	}
        	break;
        	
        // デフォルト
        default:
            // Unknown ids go to the superclass, whose return value is passed through.
            ret = super.onOptionsItemSelected(item);
            break;
        }
        
        return ret;
    }

	@Override
	public void onTabChanged(String tabId) {
		// The chosen tab's label text turns white and the other's gray.
		if (tabId == TAB[0]) {
			m_tabs[0].setTextColor(TAB_SELECTED_TEXT_COLOR);
			m_tabs[0].setBackgroundColor(TAB_SELECTED_BACKGROUND_COLOR);
			if (m_internalFlg) {
				m_tabs[1].setBackgroundColor(TAB_UNSELECTED_BACKGROUND_COLOR);
				m_tabs[1].setTextColor(TAB_UNSELECTED_TEXT_COLOR);
			}
		} else {
			if (m_internalFlg) {
				m_tabs[1].setBackgroundColor(TAB_UNSELECTED_BACKGROUND_COLOR);
				m_tabs[1].setTextColor(TAB_SELECTED_TEXT_COLOR);
			}
			m_tabs[0].setBackgroundColor(TAB_SELECTED_BACKGROUND_COLOR);
			m_tabs[0].setTextColor(TAB_UNSELECTED_TEXT_COLOR);
		}
	}

	private void updateTab() {
		// Label text is the tab name plus the current path relative to the root; e.g. root "/r"
		// and current "/r/7notes" give "/7notes", and at the root the suffix is empty.
		String current = m_external.getCurrentDirectory().getAbsolutePath().substring(m_external.getRootPath().getAbsolutePath().length());
		m_tabs[0].setText(this.getText(Utils.getAppResource("string.mmjexplorer_tab_external")) + current);
		if (m_internalFlg) {
			current = m_internal.getCurrentDirectory().getAbsolutePath().substring(m_internal.getRootPath().getAbsolutePath().length());
			m_tabs[1].setText(this.getText(Utils.getAppResource("string.mmjexplorer_tab_internal")) + current);
		}
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
  	    // Back is consumed on the down event whenever the visible list can move up, so the default
  	    // handling never closes the activity below the root; the move itself happens on the up
  	    // event.
  	    if( event.getAction() == KeyEvent.ACTION_DOWN ){
  	      switch( event.getKeyCode() ){
  	        case KeyEvent.KEYCODE_BACK:
  	      	  if (currentFileList().isMovableToParent()) {
  	      		  return true;
  	      	  }
  	      	  break;
  	      }
  	    }
  	    else if( event.getAction() == KeyEvent.ACTION_UP ){
  	      switch( event.getKeyCode() ){
  	        case KeyEvent.KEYCODE_BACK:
  	      	  // Back walks the list of the tab that is showing.
  	      	  FileList fileLister = currentFileList();
  	      	  if (fileLister.isMovableToParent()) {
  	            // A fresh adapter is set after the move so the ListView shows the refilled list.
  	            ListView lview = (ListView)getTabHost().getCurrentView();
  	      		  fileLister.moveToParent();
  	      		  lview.setAdapter(new FileListAdapter(FileExplorerActivity.this, fileLister.getFileList()));
  	      		  updateTab();
  	      		  return true;
  	      	  }
  	      	  break;
  	      }
  	    }
  	    return super.dispatchKeyEvent(event);
  	}

    /**
     * Returns m_internal whenever the visible content is not listView1; that content can only be
     * listView2, which is a tab only when m_internalFlg is set.
     */
    private FileList currentFileList() {
    	if (getTabHost().getCurrentView().getId() == Utils.getAppResource("id.listView1")) {
    		return m_external;
    	}
    	return m_internal;
    }
}
