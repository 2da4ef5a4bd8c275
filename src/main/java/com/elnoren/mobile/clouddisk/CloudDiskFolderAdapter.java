/*
 * Lists cloud-disk folders. Each row shows an icon, a name and an enter button that reports the
 * row's folder to the FolderClickListener given through setListener. Rows are reused through a
 * ViewHolder stored as the view's tag.
 */
package com.elnoren.mobile.clouddisk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.util.AvatarLoader;

import java.util.List;

public class CloudDiskFolderAdapter extends BaseAdapter {

    private List<CloudDiskFile> files;
    private Context context;
    private LayoutInflater inflater;


    public CloudDiskFolderAdapter(Context context, List<CloudDiskFile> files) {
        this.files = files;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated with no parent; the child lookups happen only the first time a row is
            // created.
            view = inflater.inflate(R.layout.item_cloud_disk_folder, null);
            viewHolder = new ViewHolder();
            viewHolder.logo = (ImageView) view.findViewById(R.id.ivFolderLogo);
            viewHolder.title = (TextView) view.findViewById(R.id.tvFolderTitle);
            viewHolder.goButton = (TextView) view.findViewById(R.id.btnGoSub);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CloudDiskFile file = files.get(i);
        bindView(viewHolder, file);
        return view;
    }

    private void bindView(ViewHolder holder, CloudDiskFile file) {


        // Loads the entry's icon, falling back to the private-folder drawable.
        AvatarLoader.loadImage(context, holder.logo, file.getIcon(), R.drawable.ic_folder_private);  // 文件夹图标

        // Folders with no files hide the enter button; for example, a count of 0 hides it, while 3
        // shows it with its label.
        if(file.getFileNum()<=0){
            holder.goButton.setVisibility(View.GONE);
        }else{
            holder.goButton.setVisibility(View.VISIBLE);
            holder.goButton.setText("进入");  // 进入文件夹按钮
        }

        holder.title.setText(file.getName());

        // The listener is rebound on each bind so a recycled row reports its current folder, even
        // while the button is hidden.
        holder.goButton.setOnClickListener(new CloudDiskFolderClickListener(this, file));

    }

    class ViewHolder {
        ImageView logo;
        TextView title;
        TextView goButton;
    }


    /**
     * Needed before the enter button is tapped, since CloudDiskFolderClickListener calls it
     * without a null check.
     */
    public void setListener(FolderClickListener listener) {
        this.listener = listener;
    }

    public interface FolderClickListener {
        void onFolderClick(CloudDiskFile file);
    }


    FolderClickListener listener;

}
