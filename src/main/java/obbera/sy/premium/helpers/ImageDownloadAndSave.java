package obbera.sy.premium.helpers;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Expects two parameters: the source URL and a file name under the Premium folder of external
 * storage.
 */
public class ImageDownloadAndSave extends AsyncTask<String, String, String>
{
        @Override
        protected String doInBackground(String... strings)
        {
            downloadImage(strings[0],strings[1]);
            return null;
        }

        public String downloadImage(String serverUrl, String localFileName) {
            String outputFileName = "";


            try {
                //create the URL Object based on image url passed to this method as parameter
                URL url = new URL(serverUrl);

                //use HttpURLConnection to fetch image from server
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Only the response is read; a request body would turn the GET into a POST.
                connection.setDoInput(true);
                connection.connect();

                //prepare local filename and dir
                String filepath = Environment.getExternalStorageDirectory().getPath()+ "/Premium";

                File folder = new File(filepath);
                if(!folder.exists())
                    folder.mkdir();
                Log.i("Local filename:",""+localFileName);
                File file = new File(folder, localFileName);
                // createNewFile does nothing when the file already exists; the FileOutputStream
                // below truncates the file in either case.
                file.createNewFile();

                FileOutputStream fileOutput = new FileOutputStream(file);

                //get input stream from connection and download actual data
                InputStream inputStream = connection.getInputStream();
                int totalSize = connection.getContentLength();
                int downloadedSize = 0;
                byte[] buffer = new byte[1024];

                int bufferLength = 0;

                //while data is available, continue to write data to file
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);
                }

                //close output stream
                fileOutput.close();

                //if the whole content was downloaded, then set the file path as outputFileName
                if (downloadedSize == totalSize)
                    outputFileName = file.getPath();
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
                outputFileName = "";
            }
            catch (IOException e) {
                // A malformed URL gives an empty string, while an I/O failure gives null, so
                // callers have to check for both.
                outputFileName = null;
                e.printStackTrace();
            }
            Log.i("filepath:", " " + outputFileName);

            return outputFileName;
        }

}
