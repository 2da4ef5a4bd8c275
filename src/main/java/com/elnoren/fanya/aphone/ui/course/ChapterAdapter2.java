/*
 * Builds the rows of a flat course outline and drives offline caching of each section's video
 * attachments. Layer 1 entries become chapter headers. Deeper entries become section rows with a
 * status icon, an index, a current-item marker and a cache control whose state comes from which
 * files exist on disk. startAttachmentDownloads registers a progress map for a section and starts
 * one URL fetch per attachment, and startDownload starts a DownloadThread that writes to a temp
 * file. VideoDownloadCallback sums progress across the section's attachments, tears downloads down
 * when the network drops, and moves finished temp files into the download directory.
 * downloadThreads and downloadProgress are ConcurrentHashMaps because download threads update them
 * while the UI thread reads them.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.bookshelf.view.RoundProgressBar;
import com.elnoren.core.util.DensityUtil;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Attachment;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.KnowledgeShowStatus;
import com.elnoren.util.AppPaths;
import com.elnoren.video.config.VideoConfig;
import com.elnoren.video.database.VideoDatabase;
import com.elnoren.video.download.DownloadListener;
import com.elnoren.video.download.FileDownloader;
import com.fanzhou.util.NetworkUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChapterAdapter2 extends BaseAdapter {
  // 章节班级课程适配器
  Context context;
  /**
   * Held by reference rather than copied, and may be null, in which case getCount reports no rows;
   * getView and selectChapterById index into it directly.
   */
  private ArrayList<Knowledge> chapters;
  /**
   * Index of the row drawn with the current-item marker, or -1 when no section qualifies;
   * recomputed on every notifyDataSetChanged.
   */
  private int selectedPosition;
  KnowledgeSelectListener selectListener;
  /**
   * Running download threads keyed by attachment objectid, so getView can find and rebind the
   * thread for a recycled row.
   */
  Map<String, DownloadThread> downloadThreads;
  VideoDatabase videoDatabase;
  /**
   * Nested progress: knowledge id, then attachment objectid, then the keys "exist" and "total" in
   * bytes. cancelDownloads sets it to null, which makes startDownload and the progress aggregation
   * in onProgress do nothing from then on.
   */
  Map<String, Map<String, Map<String, Integer>>> downloadProgress;
  /**
   * Made visible when a section's downloads are requested.
   */
  View loadingView;
  /**
   * Only while this is false does a progress report on a non-Wi-Fi connection cancel the downloads
   * and show the mobile-network prompt.
   */
  boolean offlineNotified;

  /**
   * Caches a row's views in the row's tag. titleColors keeps the layout's original title colours
   * so that a row recycled from a CAN_NOT_LOOK section can get them back.
   */
  class ChapterViewHolder {
    ViewGroup subNode;
    TextView tvIndex;
    TextView tvIcon;
    TextView tvSubIndex;
    TextView tvTitle;
    ViewGroup partNode;
    TextView tvPartIndex;
    TextView tvPartTitle;
    View currentItemView;
    View fullLine;
    View halfLine;
    RelativeLayout jobProgress;
    ProgressBar pbJob;
    TextView tvJobProgress;
    TextView tvChapterCheck;//选项框
    TextView tvChapterDownload;//下载
    TextView tvChapterRemove;//缓存完毕则显示大小
    RelativeLayout chapterStatus;
    RoundProgressBar chapterProgress;//圆形进度条
    ColorStateList titleColors;

    ChapterViewHolder() {
      super();
    }
  }

  //内部类
  public class DownloadThread extends Thread {
    // 文件下载线程
    private String objectId;
    /**
     * Set from the downloader before the download begins and reported through onFileSize; it stays
     * 0 if the size lookup fails.
     */
    private int fileSize;
    private String savePath;
    private int threadCount;
    private String url;
    /**
     * Volatile because cancel() runs on another thread and must see the downloader that run()
     * creates.
     */
    private volatile FileDownloader downloadTask = null;
    private volatile boolean cancelled;
    private DownloadListener callback;

    public DownloadThread(DownloadListener callback) {
      super();
      this.callback = callback;
    }

    @Override
    public void run() {
      // The downloader is created only inside run; a cancel() that finds downloadTask null is
      // still honoured through the cancelled flag before the download begins.
      downloadTask = new FileDownloader(videoDatabase, objectId, url, savePath, 1, threadCount);
      try {
        downloadTask.setListener(callback);
        // A size of zero or less counts as an error and is reported without an exception.
        fileSize = downloadTask.getFileSize();
        if (fileSize <= 0) {
          callback.onError(objectId, null);
        } else {
          callback.onFileSize(objectId, fileSize);
          // Free external storage is checked against the whole file size. When storage is not
          // mounted the free space is 0, so any positive size reports no space.
          long canUse = getAvailableSpace();
          if (canUse < fileSize) {
            callback.onNoSpace(objectId);
          } else if (!cancelled) {
            Log.i("downloadVideo", "File Service fileSize " + fileSize);
            downloadTask.download();
            // onComplete fires only when the downloader reports that it finished, so a stopped
            // transfer ends without any callback.
            if (downloadTask.isFinished()) {
              if (callback != null)
                callback.onComplete(objectId);
              Log.i("downloadVideo", objectId + " download finished11111111111111111");
            }
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
        // Any failure, including one thrown by the size lookup, is reported with its exception.
        callback.onError(objectId, e);
      }
    }

    public void setObjectId(String objectId) {
      this.objectId = objectId;
    }

    public String getObjectId() {
      return objectId;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public String getUrl() {
      return url;
    }

    public void setThreadCount(int threadCount) {
      this.threadCount = threadCount;
    }

    public void setSavePath(String savePath) {
      this.savePath = savePath;
    }

    public DownloadListener getCallback() {
      return callback;
    }

    public void setCallback(DownloadListener callback) {
      this.callback = callback;
    }

    /**
     * The flag is set first so that a thread that has not yet created its downloader still skips
     * download(); the stop only happens if the downloader already exists.
     */
    public void cancel() {
      cancelled = true;
      if (downloadTask != null)
        downloadTask.stop();
    }

    public int getFileSize() {
      return fileSize;
    }

    /**
     * Free bytes are block size times available blocks; for example 4096 × 250000 = 1,024,000,000.
     * The result is 0 when external storage is not mounted.
     */
    public long getAvailableSpace() {
      long canUse = 0;
      //获取SDCard状态
      String state = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(state)) {
        //取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        //获取单个数据块的大小(Byte)
        long blockSize = stat.getBlockSize();
        //空闲的数据块的数量
        long availableBlocks = stat.getAvailableBlocks();
        Log.i("downloadVideo", "SDCard block size===============" + blockSize);
        Log.i("downloadVideo", "SDCard available block count===============" + availableBlocks);

        //返回SDCard空闲大小
        canUse = blockSize * availableBlocks;
      }
      return canUse;
    }
  }

  public interface KnowledgeSelectListener{
    void onChapterAction(Knowledge knowledge);
  }

  public ChapterAdapter2(Context context, ArrayList<Knowledge> chapters) {
    super();
    selectedPosition = -1;
    offlineNotified = false;
    this.context = context;
    this.chapters = chapters;
    downloadThreads = new ConcurrentHashMap<String, DownloadThread>();
    // Every adapter shares the single VideoDatabase instance for the context, and download records
    // are deleted through it.
    videoDatabase = VideoDatabase.getInstance(context);
    downloadProgress = new ConcurrentHashMap<String, Map<String, Map<String, Integer>>>();
  }

  @Override
  public int getCount() {
    return chapters != null ? chapters.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return chapters != null ? (Object) chapters.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so callers must identify rows by position or by the Knowledge item.
    return 0;
  }

  public void setSelectListener(KnowledgeSelectListener knowledgeSelectListener) {
    this.selectListener = knowledgeSelectListener;
  }

  /**
   * Reuses convertView and its ChapterViewHolder when one is supplied. Because rows are recycled,
   * every bind resets visibility, text, colours and listeners for the chapter now at this
   * position.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View chapterView;
    ChapterViewHolder viewHolder;
    if (convertView == null) {
      // Inflated without a parent, so layout parameters from the root of the layout file are not
      // applied against the list.
      chapterView = LayoutInflater.from(context).inflate(R.layout.item_course_detail_chapter, null);
      viewHolder = new ChapterViewHolder();
      viewHolder.subNode = (ViewGroup)chapterView.findViewById(R.id.sub_node);
      viewHolder.tvIndex = (TextView)chapterView.findViewById(R.id.tv_index);
      viewHolder.tvIcon = (TextView)chapterView.findViewById(R.id.tv_icon);
      viewHolder.tvSubIndex = (TextView)chapterView.findViewById(R.id.tv_sub_index);
      viewHolder.tvTitle = (TextView)chapterView.findViewById(R.id.tv_title);
      viewHolder.titleColors = viewHolder.tvTitle.getTextColors();
      viewHolder.partNode = (ViewGroup)chapterView.findViewById(R.id.part_node);
      viewHolder.tvPartIndex = (TextView)chapterView.findViewById(R.id.tv_part_index);
      viewHolder.tvPartTitle = (TextView)chapterView.findViewById(R.id.tv_part_title);
      viewHolder.currentItemView = chapterView.findViewById(R.id.v_cur_item);
      viewHolder.fullLine = chapterView.findViewById(R.id.full_line);
      viewHolder.halfLine = chapterView.findViewById(R.id.half_line);
      viewHolder.jobProgress = (RelativeLayout)chapterView.findViewById(R.id.job_progress);
      viewHolder.pbJob = (ProgressBar)chapterView.findViewById(R.id.pb_job);
      viewHolder.tvJobProgress = (TextView)chapterView.findViewById(R.id.tv_job_progress);
      viewHolder.tvChapterCheck = (TextView)chapterView.findViewById(R.id.tv_chapter_check);
      viewHolder.tvChapterDownload = (TextView)chapterView.findViewById(R.id.tv_chapter_download);
      viewHolder.tvChapterRemove = (TextView)chapterView.findViewById(R.id.tv_chapter_remove);
      viewHolder.chapterStatus = (RelativeLayout)chapterView.findViewById(R.id.chapter_status);
      viewHolder.chapterProgress = (RoundProgressBar)chapterView.findViewById(R.id.chapter_progress);
      chapterView.setTag(viewHolder);
    } else {
      chapterView = convertView;
      viewHolder = (ChapterViewHolder)convertView.getTag();
    }

    final Knowledge chapter = chapters.get(position);
    if (chapter.layer == 1) {
      // 显示章
      viewHolder.subNode.setVisibility(View.GONE);
      viewHolder.partNode.setVisibility(View.VISIBLE);
      viewHolder.tvPartTitle.setText(chapter.name);
      viewHolder.tvPartIndex.setText(chapter.label);
      // The first chapter, labelled "1", gets the half-length connector line and every other
      // chapter gets the full one.
      if ("1".equals(chapter.label)) {
        viewHolder.halfLine.setVisibility(View.VISIBLE);
        viewHolder.fullLine.setVisibility(View.GONE);
      } else {
        viewHolder.halfLine.setVisibility(View.GONE);
        viewHolder.fullLine.setVisibility(View.VISIBLE);
      }
    } else {
      // 显示章节
      viewHolder.partNode.setVisibility(View.GONE);
      viewHolder.subNode.setVisibility(View.VISIBLE);

      // Keeps 50dp free on the right of the title.
      viewHolder.tvTitle.setPadding(0, 0, DensityUtil.dip2px(context, 50.0F), 0);
      viewHolder.tvTitle.setText(chapter.name);
      // Restores the original colours, because a recycled row may still carry the divider colour
      // set for CAN_NOT_LOOK.
      viewHolder.tvTitle.setTextColor(viewHolder.titleColors);

      // Clears the icon text, because only JOB_NOT_OVER writes the unfinished count into it and a
      // recycled row would otherwise show a stale number.
      viewHolder.tvIcon.setText("");
      viewHolder.tvIcon.setVisibility(View.VISIBLE);
      viewHolder.jobProgress.setVisibility(View.GONE);

      if (chapter.getShowStatus() == KnowledgeShowStatus.LOCK)
        viewHolder.tvIcon.setBackgroundResource(R.drawable.locknode);
      else if (chapter.getShowStatus() == KnowledgeShowStatus.OPEN) {
        viewHolder.tvIcon.setBackgroundResource(R.drawable.whitenode);
      } else if (chapter.getShowStatus() == KnowledgeShowStatus.ALREADY_READ) {
        viewHolder.tvIcon.setBackgroundResource(R.drawable.greennode);
      } else if (chapter.getShowStatus() == KnowledgeShowStatus.JOB_NOT_OVER) {
        viewHolder.tvIcon.setBackgroundResource(R.drawable.yellownode);
        viewHolder.tvIcon.setText("" + chapter.jobUnfinishedCount);
      } else if (chapter.getShowStatus() == KnowledgeShowStatus.CAN_NOT_LOOK) {
        viewHolder.tvIcon.setBackgroundResource(R.drawable.graynode);
        viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.divider_line));
      }

      // Layer 2 entries show their label in tvIndex and deeper entries show it in tvSubIndex.
      if (chapter.layer == 2) {
        viewHolder.tvSubIndex.setVisibility(View.GONE);
        viewHolder.tvIndex.setVisibility(View.VISIBLE);
        viewHolder.tvIndex.setText(chapter.label);
      } else {
        viewHolder.tvIndex.setVisibility(View.GONE);
        viewHolder.tvSubIndex.setVisibility(View.VISIBLE);
        viewHolder.tvSubIndex.setText(chapter.label);
      }

      // The check view is hidden in both branches; selection only toggles the current-item marker.
      if (selectedPosition == position) {
        viewHolder.currentItemView.setVisibility(View.VISIBLE);
        viewHolder.tvChapterCheck.setVisibility(View.GONE);
      } else {
        viewHolder.currentItemView.setVisibility(View.INVISIBLE);
        viewHolder.tvChapterCheck.setVisibility(View.GONE);
      }

      // Click listeners are rebuilt on each bind so that they capture the chapter now shown in
      // this recycled row.
      viewHolder.tvChapterCheck.setOnClickListener(new ChapterDownloadClickListener(this, chapter));

      // The cache control starts in the "download" state, then file presence decides the state.
      // Any temp file switches it to in-progress, and having every final file switches it to
      // cached, which overrides in-progress.
      if (chapter.attachmentList != null && chapter.attachmentList.size() != 0) {
        viewHolder.tvChapterDownload.setVisibility(View.VISIBLE);
        viewHolder.tvChapterRemove.setVisibility(View.GONE);
        viewHolder.chapterStatus.setVisibility(View.GONE);
        int processingCount = 0;
        int ableLookCount = 0;
        long totalSize = 0;
        Attachment attachment;
        for (Iterator<Attachment> iterator = chapter.attachmentList.iterator(); iterator.hasNext();) {
          attachment = iterator.next();
          // Points a running thread's callback at this holder so that progress reaches the row
          // that now shows this attachment. The cast relies on startDownload always creating a
          // VideoDownloadCallback.
          DownloadThread downloadThread = downloadThreads.get(attachment.objectid);
          if (downloadThread != null) {
            ((VideoDownloadCallback)(downloadThread.getCallback())).setHolder(viewHolder);
          }

          // Finished files sit in VideoConfig.downloadDir and partial files sit in rootDir/temp,
          // both named objectid plus ".mp4".
          File file = new File(VideoConfig.downloadDir + File.separator + attachment.objectid + ".mp4");
          File tempFile = new File(AppPaths.rootDir.getAbsolutePath() + "/temp" + File.separator + attachment.objectid + ".mp4");
          if (file.exists()) {
            ableLookCount += 1;
            totalSize += file.length();
          }
          if (tempFile.exists()) {
            processingCount += 1;
          }
        }

        if (processingCount > 0) {
          viewHolder.tvChapterDownload.setVisibility(View.GONE);
          viewHolder.tvChapterRemove.setVisibility(View.GONE);
          viewHolder.chapterStatus.setVisibility(View.VISIBLE);
        }

        // For example, three attachments whose final files total 3,145,728 bytes show "3.0M".
        if (ableLookCount == chapter.attachmentList.size()) {
          viewHolder.tvChapterRemove.setVisibility(View.VISIBLE);
          viewHolder.tvChapterDownload.setVisibility(View.GONE);
          viewHolder.chapterStatus.setVisibility(View.GONE);
          String size = formatSize(totalSize);
          viewHolder.tvChapterRemove.setText(size);
        }
      } else {
        viewHolder.tvChapterDownload.setVisibility(View.GONE);
        viewHolder.tvChapterRemove.setVisibility(View.GONE);
        viewHolder.chapterStatus.setVisibility(View.GONE);
      }

      viewHolder.tvChapterDownload.setOnClickListener(new ChapterDownloadClickListener2(this, chapter, viewHolder));

      // 下载中的监视点击
      viewHolder.chapterStatus.setOnClickListener(new ClearCacheListener(this, chapter, viewHolder));

      // 清除缓存的监听器
      viewHolder.tvChapterRemove.setOnClickListener(new ClearCachePromptListener(this, chapter, viewHolder));
    }
    return chapterView;
  }

  /**
   * Replaces any earlier progress map for this section. Each attachment gets an empty inner map so
   * that onProgress counts it as 0 of 0 until it reports. One fetch task per attachment is given
   * the attachment's objectid.
   */
  final void startAttachmentDownloads(Knowledge knowledge, ChapterViewHolder holder) {
    if (loadingView != null) {
      loadingView.setVisibility(View.VISIBLE);
    }
    Map<String, Map<String, Integer>> map = new ConcurrentHashMap<String, Map<String, Integer>>();
    downloadProgress.put(knowledge.id, map);
    // 遍历知识点中的每一个视频
    for (Iterator<Attachment> iterator = knowledge.attachmentList.iterator(); iterator.hasNext();) {
      Attachment attachment = iterator.next();
      map.put(attachment.objectid, new ConcurrentHashMap<String, Integer>());
      VideoUrlFetchTask task = new VideoUrlFetchTask(this, attachment, holder, knowledge);
      task.execute(new String[]{attachment.objectid});
    }
  }

  /**
   * Does nothing after cancelDownloads has nulled downloadProgress. Otherwise it switches the row
   * to in-progress and starts a thread that saves to the temp path; the callback later renames
   * that file to the final path.
   */
  final void startDownload(String url, Attachment attachment, ChapterViewHolder holder, Knowledge knowledge) {
    if (downloadProgress != null) {
      holder.tvChapterDownload.setVisibility(View.GONE);
      holder.tvChapterRemove.setVisibility(View.GONE);
      holder.chapterStatus.setVisibility(View.VISIBLE);
      File tempFile = new File(AppPaths.rootDir.getAbsolutePath() + "/temp" + File.separator + attachment.objectid + ".mp4");
      File realFile = new File(VideoConfig.downloadDir + File.separator + attachment.objectid + ".mp4");
      VideoDownloadCallback callback = new VideoDownloadCallback(holder, attachment, knowledge, realFile, tempFile);
      DownloadThread downloadThread = new DownloadThread(callback);
      downloadThread.setUrl(url);
      downloadThread.setObjectId(attachment.objectid);
      downloadThread.setSavePath(AppPaths.rootDir.getAbsolutePath() + "/temp" + File.separator + attachment.objectid + ".mp4");
      downloadThread.setThreadCount(0);
      downloadThread.start();
      // Registered by objectid, the key that getView and the callbacks use to look threads up.
      downloadThreads.put(attachment.objectid, downloadThread);
    }
  }

  /**
   * Recomputes the selection from CourseDetailFragment.currentKnowledgeId before the rows are
   * redrawn, so getSelectedPosition is current once this returns.
   */
  @Override
  public void notifyDataSetChanged() {
    selectChapterById(CourseDetailFragment.currentKnowledgeId);
    super.notifyDataSetChanged();
  }

  /**
   * Selects the row with the given id only if it is below layer 1 and not LOCK. Otherwise it falls
   * back to the first such row, and stays -1 if there is none. For example, if the id matches a
   * locked section at index 3, the first unlocked section, say index 1, is selected.
   */
  public void selectChapterById(String chapterId) {
    selectedPosition = -1;
    Knowledge knowledge;
    int i;
    if (!TextUtils.isEmpty(chapterId)) {
      for (i = 0; i < chapters.size(); i++) {
        knowledge = chapters.get(i);
        if (chapterId.equals(knowledge.id)) {
          if (knowledge.layer > 1 && knowledge.getShowStatus() != KnowledgeShowStatus.LOCK) {
            selectedPosition = i;
            return;
          }
          break;
        }
      }
    }
    if (selectedPosition < 0) {
      for (i = 0; i < chapters.size(); i++) {
        knowledge = chapters.get(i);
        if (knowledge.layer > 1 && knowledge.getShowStatus() != KnowledgeShowStatus.LOCK) {
          selectedPosition = i;
          return;
        }
      }
    }
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  /**
   * Divides by 1024 until the value is under 1024 or the unit reaches T, then formats with one
   * decimal and grouping. For example, 1,572,864 becomes 1536 K, then 1.5, giving "1.5M"; 500
   * gives "500.0B".
   */
  private String formatSize(long bytes) {
    DecimalFormat df = new DecimalFormat("#,##0.0");
    String[] units = {"B", "K", "M", "G", "T"};
    int unitIndex = 0;
    float size = bytes;
    while (unitIndex < units.length - 1 && size >= 1024.0F) {
      size /= 1024.0F;
      unitIndex++;
    }
    return df.format(size) + units[unitIndex];
  }

  /**
   * Deletes the database record and both the final and temp files for every attachment tracked in
   * downloadProgress. It then nulls downloadProgress and cancels every registered thread, whose
   * map keys are objectids.
   */
  public void cancelDownloads() {
    File f;
    File tmp;
    Iterator<Map<String, Map<String, Integer>>> itemIterator = downloadProgress.values().iterator();
    while (itemIterator.hasNext()) {
      Map<String, Map<String, Integer>> map = itemIterator.next();
      for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
        String objectId = iterator.next();
        videoDatabase.deleteRecord(objectId);
        f = new File(VideoConfig.downloadDir + File.separator + objectId + ".mp4");
        tmp = new File(AppPaths.rootDir.getAbsolutePath() + "/temp" + File.separator + objectId + ".mp4");

        if (f.exists())
          f.delete();
        if (tmp.exists())
          tmp.delete();
      }
    }
    downloadProgress = null;
    for (Iterator<String> iterator = downloadThreads.keySet().iterator(); iterator.hasNext();) {
      String url = iterator.next();
      downloadThreads.get(url).cancel();
    }
  }

  public Map<String, Map<String, Map<String, Integer>>> getDownloadProgress() {
    return downloadProgress;
  }

  public void setDownloadProgress(Map<String, Map<String, Map<String, Integer>>> downloadProgress) {
    this.downloadProgress = downloadProgress;
  }

  public View getLoadingView() {
    return loadingView;
  }

  public void setLoadingView(View loadingView) {
    this.loadingView = loadingView;
  }

  /**
   * Bound to one attachment of one section. Its holder can be swapped by getView when the row is
   * recycled.
   */
  public class VideoDownloadCallback implements DownloadListener {
    final ChapterAdapter2 adapter = ChapterAdapter2.this;
    /**
     * Holds the expected total size reported by onFileSize; onComplete compares the temp file's
     * length against it.
     */
    private int downloadedSize;
    ChapterAdapter2.ChapterViewHolder holder;
    Attachment attachment;
    private Knowledge knowledge;
    private File targetFile;
    File tempFile;

    public VideoDownloadCallback(ChapterAdapter2.ChapterViewHolder holder, Attachment attachment, Knowledge knowledge, File realFile, File tempFile) {
      this.holder = holder;
      this.attachment = attachment;
      this.knowledge = knowledge;
      this.targetFile = realFile;
      this.tempFile = tempFile;
    }

    @Override
    public void onFileSize(String extra, int fileSize) {
      Log.i("downloadVideo", "文件大小为。。。" + fileSize);
      downloadedSize = fileSize;
    }

    /**
     * Stores this attachment's bytes and then sums them over all attachments of the section. For
     * example, A at 50 of 100 and B still unreported (0 of 0) give 50 of 100, which is 50 on the
     * round bar.
     */
    @Override
    public void onProgress(String extra, int exist, int total) {
      int totalProgress = 0;
      int existProgress = 0;
      if (downloadProgress != null) {
        Map<String, Map<String, Integer>> map = downloadProgress.get(knowledge.id);
        if (map != null) {
          // The inner map exists only if startAttachmentDownloads registered this attachment.
          Map<String, Integer> tmpMap = map.get(extra);
          tmpMap.put("exist", exist);
          tmpMap.put("total", total);
          map.put(extra, tmpMap);
          Iterator iterator = map.values().iterator();
          while (iterator.hasNext()) {
            Map metaData = (Map)iterator.next();
            if (metaData.size() == 0) {
              metaData.put("exist", 0);
              metaData.put("total", 0);
            }
            existProgress += ((Integer)metaData.get("exist")).intValue();
            totalProgress += ((Integer)metaData.get("total")).intValue();
          }
          holder.chapterProgress.setProgress((int)((float)existProgress / totalProgress * 100.0F));
        }
      }
      // With no network, all threads are cancelled and every tracked attachment's record and files
      // are removed. The shared progress map is then cleared in place and the UI is notified on
      // the main thread.
      if (!NetworkUtil.isNetworkAvailable(context)) {
        for (String url : downloadThreads.keySet()) {
          downloadThreads.get(url).cancel();
        }
        Map<String, Map<String, Map<String, Integer>>> progress = downloadProgress != null ? downloadProgress : new HashMap<String, Map<String, Map<String, Integer>>>();
        Iterator iterator = progress.values().iterator();
        while (iterator.hasNext()) {
          Map<String, Map<String, Integer>> map = (Map<String, Map<String, Integer>>)iterator.next();
          for (Iterator<String> objectIdIterator = map.keySet().iterator(); objectIdIterator.hasNext();) {
            String objectId = objectIdIterator.next();
            videoDatabase.deleteRecord(objectId);
            File file = new File(VideoConfig.downloadDir + File.separator + objectId + ".mp4");
            File file2 = new File(AppPaths.rootDir.getAbsolutePath() + "/temp" + File.separator + objectId + ".mp4");

            if (file.exists())
              file.delete();
            if (file2.exists())
              file2.delete();
          }
        }
        progress.clear();
        ((Activity)context).runOnUiThread(new NetworkLostRunnable(this));
      } else if (!NetworkUtil.isWifiConnected(context) && !offlineNotified)  {
        for (String url : downloadThreads.keySet()) {
          downloadThreads.get(url).cancel();
        }
        ((Activity)context).runOnUiThread(new MobileNetworkPromptRunnable(this));
      }
    }

    /**
     * Runs on the download thread. If the temp file's length differs from the size reported
     * earlier, every attachment of the section is cancelled, unregistered and deleted, and the
     * failure is shown. Otherwise the file is moved to its final name, and the section is marked
     * cached only once every attachment's final file exists.
     */
    @Override
    public void onComplete(String extra) {
      Log.i("downloadVideo", "下载完成！！！");
      if (tempFile.length() != (long)downloadedSize) {
        Iterator<Attachment> iterator = knowledge.attachmentList.iterator();
        while (iterator.hasNext()) {
          Attachment attachment = iterator.next();
          DownloadThread downloadThread = downloadThreads.get(attachment.objectid);
          if (downloadThread != null) {
            downloadThread.cancel();
          }
          downloadThreads.remove(attachment.objectid);
          videoDatabase.deleteRecord(attachment.objectid);
          File file = new File(VideoConfig.downloadDir + File.separator + attachment.objectid + ".mp4");
          File tmpFile = new File(AppPaths.rootDir.getAbsolutePath() + "/temp" + File.separator + attachment.objectid + ".mp4");

          if (file.exists())
            file.delete();
          if (tmpFile.exists())
            tmpFile.delete();
        }
        Map<String, Map<String, Map<String, Integer>>> progress = downloadProgress;
        if (progress != null)
          progress.remove(knowledge.id);
        ((Activity)context).runOnUiThread(new DownloadFailedRunnable(this));
      } else {
        // Creates the download directory on demand, because renameTo needs the destination
        // directory to exist.
        File parentFile = targetFile.getParentFile();
        if (!parentFile.exists()) {
          parentFile.mkdirs();
        }
        tempFile.renameTo(targetFile);
        int i = 0;
        long totalSize = 0;
        for (Iterator<Attachment> attachmentIterator = knowledge.attachmentList.iterator(); attachmentIterator.hasNext();) {
          Attachment attachment = attachmentIterator.next();
          File file = new File(VideoConfig.downloadDir + File.separator + attachment.objectid + ".mp4");
          if (file.exists()) {
            totalSize += file.length();
            i++;
          }
        }

        // Earlier attachments to finish only move their files. The last one to finish computes the
        // formatted total and clears the section's progress entry.
        if (i == knowledge.attachmentList.size()) {
          String size = formatSize(totalSize);
          Map<String, Map<String, Map<String, Integer>>> progress = downloadProgress;
          if (progress != null)
            progress.remove(knowledge.id);
          ((Activity)context).runOnUiThread(new CachedVideoReadyRunnable(this, size));
        }
      }
    }

    @Override
    public void onStart(String extra) {
    }

    /**
     * Posts to the UI thread, so the adapter's context must be an Activity.
     */
    @Override
    public void onError(String extra, Exception e) {
      ((Activity)context).runOnUiThread(new DownloadErrorDialogRunnable(this));
    }

    @Override
    public void onNoSpace(String extra) {
      ((Activity)context).runOnUiThread(new StorageFullDialogRunnable(this));
    }

    @Override
    public void onCancel(String extra) {
    }

    public ChapterAdapter2.ChapterViewHolder getHolder() {
      return holder;
    }

    public void setHolder(ChapterAdapter2.ChapterViewHolder holder) {
      this.holder = holder;
    }

    public Knowledge getKnowledge() {
      return knowledge;
    }

    public void setKnowledge(Knowledge knowledge) {
      this.knowledge = knowledge;
    }

    public Attachment getAttachment() {
      return attachment;
    }

    public void setAttachment(Attachment attachment) {
      this.attachment = attachment;
    }
  }
}
