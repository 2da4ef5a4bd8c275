/*
 * Backs a list of cloud-disk entries in which folders and files share one layout. That layout
 * holds a folder row, a file row and a swipe-revealed operation panel. getView reuses rows through
 * a holder, and bindItem shows the row that matches the entry and clears the buttons.
 * bindSwipeActions then enables sliding and wires move and delete to the FileActionListener set by
 * setListener. Both steps end by pushing the operation panel off the right edge.
 */
package com.elnoren.mobile.clouddisk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.widget.ViewSwipeListItem;

import java.util.List;

public class CloudDiskFileAdapter extends BaseAdapter {

    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    private List<CloudDiskFile> files;
    private Context context;
    private LayoutInflater inflater;

    public CloudDiskFileAdapter(Context context, List<CloudDiskFile> files) {
        this.context = context;
        this.files = files;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so no row is requested in that case.
        return files == null || files.size() == 0 ? 0 : files.size();
    }

    @Override
    public Object getItem(int i) {
        return files == null || files.size() == 0 ? null : files.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Folders report type 1 and files type 0; for example, an entry with isfile false gives
        // VIEW_TYPE_FOLDER. The list then recycles each kind only into rows of the same kind, even
        // though both inflate the same layout.
        CloudDiskFile file = files.get(position);
        int viewType = VIEW_TYPE_FILE;
        if (!file.isfile()) {
            viewType = VIEW_TYPE_FOLDER;
        }
        return viewType;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FileViewHolder viewHolder;
        if (view == null) {
            // Inflated with no parent, so layout params declared on the item's root element are
            // not applied.
            view = inflater.inflate(R.layout.item_cloud_disk_file, null);
            viewHolder = new FileViewHolder();
            viewHolder.container = (LinearLayout) view.findViewById(R.id.itemContainer);
            viewHolder.folderRow = (RelativeLayout) view.findViewById(R.id.rlFolder);
            viewHolder.fileRow = (RelativeLayout) view.findViewById(R.id.rlFile);
            viewHolder.folderLogo = (ImageView) view.findViewById(R.id.ivFolderLogo);
            viewHolder.fileLogo = (ImageView) view.findViewById(R.id.ivFileLogo);
            viewHolder.folderTitle = (TextView) view.findViewById(R.id.tvFolderTitle);
            viewHolder.fileTitle = (TextView) view.findViewById(R.id.tvFileTitle);
            viewHolder.numText = (TextView) view.findViewById(R.id.tvNum);
            viewHolder.operationPanel = (LinearLayout) view.findViewById(R.id.rlOperationPanel);
            viewHolder.moveButton = (TextView) view.findViewById(R.id.btnRight);
            viewHolder.deleteButton = (TextView) view.findViewById(R.id.btnRight2);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FileViewHolder) view.getTag();
        }
        // bindItem must run before bindSwipeActions, since bindItem nulls both button listeners
        // and bindSwipeActions then sets them for every row.
        CloudDiskFile file = files.get(i);
        bindItem(viewHolder, file);
        bindSwipeActions(view, viewHolder, file);
        return view;
    }

    private void bindItem(FileViewHolder holder, CloudDiskFile file) {
        if (!file.isfile()) {   // 是文件夹
            holder.fileRow.setVisibility(View.GONE);
            holder.folderRow.setVisibility(View.VISIBLE);

            holder.folderLogo.setImageResource(R.drawable.ic_folder_private);  // logo
            holder.folderTitle.setText(file.getName());     // 文件夹名称
            holder.numText.setText(String.valueOf(file.getFileNum())); //文件数量

            // Buttons are reset here for both kinds because a recycled row may carry listeners
            // from another entry.
            holder.moveButton.setOnClickListener(null);
            holder.moveButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
            holder.deleteButton.setVisibility(View.GONE);

        } else {
            holder.folderRow.setVisibility(View.GONE);  // 文件显示:
            holder.fileRow.setVisibility(View.VISIBLE);

            AvatarLoader.loadWithLoader(imageLoader, holder.fileLogo, file.getIcon(), R.drawable.cloud_file_defualt_pic); // 文件logo
            holder.fileTitle.setText(file.getName());   // 文件名称

            holder.moveButton.setOnClickListener(null);
            holder.moveButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
            holder.deleteButton.setVisibility(View.GONE);
        }
        hideOperationPanel(holder);
    }


    private void hideOperationPanel(FileViewHolder holder) {
        // UNSPECIFIED specs with size 0 let the panel report its natural width, unconstrained by
        // the row.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.operationPanel.measure(widthMeasureSpec, heightMeasureSpec);
        int width = holder.operationPanel.getMeasuredWidth();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.container.getLayoutParams();
        // A negative right margin equal to that width pushes the container past the row's right
        // edge, so the panel sits off screen; for example, a panel measured at 240 px gives a
        // margin of -240.
        params.rightMargin = -width;
        holder.container.setLayoutParams(params);
    }

    private void bindSwipeActions(View itemView, FileViewHolder holder, CloudDiskFile file) {
        // Sliding is enabled only when the inflated root is a ViewSwipeListItem; other roots still
        // get their buttons wired.
        if (ViewSwipeListItem.class.isInstance(itemView)) {
            ((ViewSwipeListItem) itemView).setSlideable(true);
        }
        holder.moveButton.setText("移动");
        holder.moveButton.setOnClickListener(new CloudDiskFileMoveListener(this, file));
        holder.deleteButton.setText("删除");
        holder.deleteButton.setOnClickListener(new CloudDiskFileDeleteListener(this, file));
        // The move button keeps the GONE visibility set in bindItem, so only delete is shown.
        holder.deleteButton.setVisibility(View.VISIBLE);
        // Measured again because delete is now visible, so the hidden width includes it.
        hideOperationPanel(holder);
    }

    class FileViewHolder {
        RelativeLayout folderRow;   // 文件夹
        RelativeLayout fileRow;     // 文件
        TextView numText;    //文件数量
        ImageView folderLogo;
        ImageView fileLogo;
        TextView folderTitle;
        TextView fileTitle;

        LinearLayout container;
        LinearLayout operationPanel;
        TextView moveButton;
        TextView deleteButton;
    }

    /**
     * Must be called before any move or delete tap, since the click listeners call this listener
     * without a null check.
     */
    public void setListener(FileActionListener listener) {
        this.listener = listener;
    }

    public interface FileActionListener {
        void onMove(CloudDiskFile file);

        void onDelete(CloudDiskFile file);
    }

    FileActionListener listener;

    private static final int VIEW_TYPE_COUNT = 2;
    private static final int VIEW_TYPE_FILE = 0;
    private static final int VIEW_TYPE_FOLDER = 1;
}
