package com.calledor.wandelroutes.app.requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;

import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.adapters.MyRouteListAdapter;
import com.calledor.wandelroutes.app.helper.Decompress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a route archive to external storage, unzips it into a folder named after the route id,
 * then updates the route list views. A partial wake lock is held from onPreExecute until the
 * result is handled.
 */
class DownloadTask extends AsyncTask<String, Integer, String> {

    private ProgressDialog progressDialog;
    private Context context;
    private PowerManager.WakeLock mWakeLock;
    private int route_id;
    private LinearLayout downloadWrapper;
    private LinearLayout navigateWrapper;
    private MyRouteListAdapter myRouteAdapter;
    private Boolean unzipping;

    public DownloadTask(Context context, ProgressDialog progressDialog, int route_id, LinearLayout downloadWrapper, LinearLayout navigateWrapper, MyRouteListAdapter myRouteAdapter) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.route_id = route_id;
        this.downloadWrapper = downloadWrapper;
        this.navigateWrapper = navigateWrapper;
        this.myRouteAdapter = myRouteAdapter;

        this.unzipping = false;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        String path = null;

        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file; any other answer fails the download (null result)
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage());
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // Target is <external storage>/wandelroutes/<route_id>.zip, so route 12 gives
            // .../wandelroutes/12.zip. Missing parent folders are created first.
            path = Environment.getExternalStorageDirectory().getAbsolutePath() +"/wandelroutes/" +route_id+".zip";
            File file = new File(path);
            file.getParentFile().mkdirs();

            output = new FileOutputStream(file.getPath());

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    // Returning null ends the task. A cancelled AsyncTask receives onCancelled,
                    // not onPostExecute. Without a path, the partial file is not unzipped.
                    input.close();
                    path = null;
                    return null;
                }
                total += count;

                // publishing the progress....
                if (fileLength > 0){// only if total length is known
                    // total is a long, so total * 100 cannot overflow on large files. For example,
                    // 1048576 of 4194304 bytes gives 25.
                    publishProgress((int) (total * 100 / fileLength));
                }

                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // This path releases the wake lock and dismisses the dialog itself, because
            // onPostExecute acts only on a non-null result. Without a path, the partial file is
            // not unzipped.
            mWakeLock.release();
            progressDialog.dismiss();
            path = null;
            return null;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();

            // Set the unzip_location
            String unzip_location = Environment.getExternalStorageDirectory().getAbsolutePath()+"/wandelroutes/"+route_id+"/";
            // State we are unzipping now in progressdialog
            unzipping = true;
            // Unzip it
            Decompress d = new Decompress(path,unzip_location);
            // Unzipping runs after both streams are closed, and only for a complete download:
            // Decompress refuses the null path of a failed or cancelled one. The zip is removed
            // only when unzip reports success.
            if(d.unzip()){
                // Delete the zipped file if successful
                File fdelete = new File(path);
                fdelete.delete();
            }

        }
        return path;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // Released in the exception path of doInBackground, in onPostExecute or in onCancelled.
        mWakeLock.acquire();
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(progress[0]);

        // unzipping is set on the background thread, so the message changes only at the next
        // progress update.
        if(unzipping){
            progressDialog.setMessage(context.getString(R.string.UNZIPPING));
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled download gets no onPostExecute: the lock, unless the exception path
        // released it already, and the dialog are released here.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(String result) {
        // Both views are optional. A non-null result shows the navigate controls and refreshes the
        // adapter.
        if (result != null) {
            try {
                if(navigateWrapper != null){
                    navigateWrapper.setVisibility(View.VISIBLE);
                }

                if(myRouteAdapter != null){
                    myRouteAdapter.notifyDataSetChanged();
                }

                mWakeLock.release();
                progressDialog.dismiss();
            } catch (Exception e) {
                // The lock and dialog are still released if a view update throws.
                mWakeLock.release();
                progressDialog.dismiss();
            }
        }
    }
}
