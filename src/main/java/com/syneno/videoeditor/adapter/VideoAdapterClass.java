/*
 * Shows VideoModel entries as square Glide thumbnails in a grid, using the context, list, inflater
 * and size held by GenericAdapter. A tap opens a non-cancelable progress dialog and starts
 * copyVideoFile, which copies the video off the UI thread to a fixed file on external storage. On
 * success, onPostExecute opens EditorActivity with the copy's path. On failure it shows a toast.
 * progressDialog and tempVideoPath are adapter fields shared between the click handler and the
 * task.
 */
package com.syneno.videoeditor.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.activity.EditorActivity;
import com.syneno.videoeditor.model.VideoModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class VideoAdapterClass extends GenericAdapter<VideoModel> {
    ProgressDialog progressDialog;
    String tempVideoPath;

    public VideoAdapterClass(Activity context, ArrayList<VideoModel> arrayList) {
        super(context, arrayList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled cell keeps its ViewHolder in the view tag, so findViewById runs only when a
        // cell is first inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.myvideo_gridrow, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.image_view_image_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Width and height both take size, which makes every thumbnail square.
        viewHolder.imageView.getLayoutParams().width = this.size;
        viewHolder.imageView.getLayoutParams().height = this.size;

        Glide.with(this.context).load(this.arrayList.get(position).path)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.video_placeholder)).into(viewHolder.imageView);
        // The listener is set again on every getView, so a recycled cell opens the video for its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please wait. ");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The path goes in through the constructor; doInBackground ignores its varargs.
                new copyVideoFile(arrayList.get(position).path).execute();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public ImageView imageView;
    }

    private class copyVideoFile extends AsyncTask<String, Void, Boolean> {
        String videoPath;

        /**
         * videoPath holds the tapped video's source path.
         */
        public copyVideoFile(String videoPath) {
            this.videoPath = videoPath;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                FileInputStream videoStream = new FileInputStream(videoPath);
                // Every copy goes to the same VLog/Video/defaultVideo.mp4, and any earlier copy is
                // deleted first. The folder is made when missing.
                File filename = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VLog/Video/defaultVideo.mp4");
                filename.getParentFile().mkdirs();
                if (filename.exists()) {
                    filename.delete();
                }
                // Set before the copy starts and read later by onPostExecute on the UI thread.
                tempVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VLog/Video/defaultVideo.mp4";
                FileOutputStream fos = new FileOutputStream(tempVideoPath);
                byte[] buf = new byte[1024];
                int len;
                // A 1024-byte buffer: a 2500-byte file is written as 1024, 1024 and 452 bytes,
                // then read returns -1 and the loop ends.
                while ((len = videoStream.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                videoStream.close();
                fos.close();
            } catch (Exception e) {
                // Any exception, such as a missing source or failed write, makes the task report
                // false.
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Dismissed first, so the dialog closes on both success and failure.
            progressDialog.dismiss();
            // A failed copy opens no editor.
            if (!aBoolean) {
                Toast.makeText(context, "Failed to open Video", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent sendVideoEditorActivity = new Intent(VideoAdapterClass.this.context, EditorActivity.class);
            // If EditorActivity is already in the task, activities above it are cleared and that
            // instance receives the intent.
            sendVideoEditorActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sendVideoEditorActivity.putExtra("VideoPath", tempVideoPath);
            VideoAdapterClass.this.context.startActivity(sendVideoEditorActivity);
            // Called after startActivity so the slide animations apply to this transition, which
            // needs the context to be an Activity.
            VideoAdapterClass.this.context.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }
}
