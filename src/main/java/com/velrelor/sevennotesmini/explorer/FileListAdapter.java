/*
 * Adapts a FileListItem list to rows of the filelist_item layout, each with a name and an icon.
 * getView reuses convertView when one is given and chooses the text by item type: the up label
 * with "(" + external label + shortName + ")", the file name for directories and files, or the
 * new-file label. The icon always comes from iconRes.
 */
package com.velrelor.sevennotesmini.explorer;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelor.sevennotesmini.Utils;

import java.util.List;

/*
 * ファイルリストのアイテムを表示するアダプタ。
 */
public class FileListAdapter extends ArrayAdapter<FileListItem> {

	/**
	 * Kept across calls; each getView binds the view fields below to the row being filled.
	 */
	private LayoutInflater m_inflater;
	private TextView m_fileName;
	private ImageView m_icon;
	
	/**
	 * @param context
	 */
	public FileListAdapter(Context context, List<FileListItem> objects) {
		// Resource id 0 is passed because getView inflates each row itself.
		super(context, 0, objects);
		// レイアウトインフレータの生成
		m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/* (非 Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// もしView nullならばLayoutInflaterで生成する
		if (convertView == null) {
			// XMLレイアウトファイルからViewを生成する
			convertView = m_inflater.inflate(Utils.getAppResource("layout.filelist_item"), null);
		}

		// 表示する位置のアイテムを取り出す
		FileListItem fileListItem = this.getItem(position);

		// nullでない ⇒ 正常にアイテムが取り出せた
		if (fileListItem != null) {

			m_fileName = (TextView)convertView.findViewById(Utils.getAppResource("id.textView1"));
			m_fileName.setGravity(Gravity.CENTER_VERTICAL);
			m_icon = (ImageView)convertView.findViewById(Utils.getAppResource("id.imageView1"));
			Context contxt = getContext();
        	switch (fileListItem.getType()) {
        	case UP:
        		// E.g. shortName "/7notes" yields up-label + "(" + external label + "/7notes)".
        		m_fileName.setText(contxt.getText(Utils.getAppResource("string.mmjexplorer_item_moveup")) + "(" + contxt.getText(Utils.getAppResource("string.mmjexplorer_tab_external")) + fileListItem.shortName + ")");
        		break;
        	case DIRECTRY:
        		m_fileName.setText(fileListItem.getFile().getName());
        		break;
        	case FILE:
        		m_fileName.setText(fileListItem.getFile().getName());
        		break;
        	case NEWFILE:
        		m_fileName.setText(contxt.getText(Utils.getAppResource("string.mmjexplorer_item_newfile")));
        		break;
        	}

        	// Set for every non-null item, whatever its type.
        	m_icon.setImageResource(fileListItem.iconRes);
		}

		return convertView;
	}
}
