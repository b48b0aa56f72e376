/*
 * Static file helpers with no shared state: they create missing directory chains, delete trees
 * depth-first, format byte counts with caller-supplied unit labels, split names into base and
 * extension, copy files, and ask the media scanner to index a file. openLocalFile builds a VIEW
 * intent for either a web URL or a local path, takes the MIME type from the MimeMap table through
 * getMIMEType, and optionally wraps the intent in a chooser. The deleting methods all recurse
 * through deleteFile(File).
 */
package com.quaviro.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.Stack;

public class FileUtil
{
    /**
     * 如果文件夹不存在，则自动创建文件夹
     * @param dir 文件夹
     * */
    public static void checkDir(File dir)
    {
        File testExist = dir;
        if(testExist.exists())
            return;

        // Missing ancestors are pushed from the deepest upward, so popping creates the topmost one
        // first; mkdir makes only one level. For example, if /a exists and dir is /a/b/c, the loop
        // pushes c and then b, stops at /a, and then creates b before c.
        Stack<File> stack = new Stack<>();
        while(testExist!=null)
        {
            if(!testExist.exists()) //不存在
                stack.push(testExist);
            else
                break;
            testExist = testExist.getParentFile();
        }

        while (stack.empty()==false)
        {
            File need2makdedir =  stack.pop();
            need2makdedir.mkdir();
        }
    }

    /**
     * 查看父目录路径是否存在，如不存在则创建
     * @param f 文件
     * */
    public static void checkParentDir(File f)
    {
        File parent = f.getParentFile();
        checkDir(parent);
    }

    /**
     删除单个文件或文件夹
     @param f 文件或者文件夹

     */
    public static void deleteFile(File f)
    {
        // A path that is neither a file nor a directory, such as one that does not exist, is left
        // alone.
        if(f.isFile())
        {
            f.delete();
        }
        else if(f.isDirectory())
        {
            // listFiles can return null, for example for an unreadable directory. Children are
            // removed first because File.delete only removes empty directories.
            File[] files = f.listFiles();
            if(files!=null)
            {
                for(int i=0; i<files.length; i++)
                {
                    File childFile = files[i];
                    deleteFile(childFile);
                }
            }
            f.delete();
        }
    }

    /**
     删除单个文件或文件夹
     @param filename 文件名称
     @return 文件是否存在
     */
    public static boolean deleteFile(String filename)
    {
        File f = new File(filename);

        // The return value reports whether the path existed, not whether every deletion succeeded.
        if(f.exists())
        {
            if(f.isFile())
            {
                f.delete();
            }
            else if(f.isDirectory())
            {
                File[] files = f.listFiles();
                for(int i=0; i<files.length; i++)
                    deleteFile(files[i]);
                f.delete();
            }
            return true;
        }
        return false;
    }

    /**
     删除文件或文件夹（包括文件夹本身）
     @param f 文件或文件夹
     @return 文件是否存在
     */
    public static boolean clearFolder(File f)
    {

        // Behaves like deleteFile(String) but takes a File, and it also removes the folder itself,
        // not only its contents.
        if(f.exists())
        {
            if(f.isFile())
            {
                f.delete();
            }
            else if(f.isDirectory())
            {
                File[] files = f.listFiles();
                for(int i=0; i<files.length; i++)
                    deleteFile(files[i]);
                f.delete();
            }
            return true;
        }
        return false;
    }

    /**
     * Picks the largest 1024-based unit whose threshold is reached; the products fit in int, since
     * 1024*1024*1024 is 1073741824. The "###.0" pattern always shows one decimal, so 1536 gives
     * "1.5" plus KBUnit and 5368709120 gives "5.0" plus GBUnit. Byte counts are printed as whole
     * numbers, and zero or negative sizes give "0" plus BUnit.
     */
    public static String getFileSize(long fileSize, String GBUnit, String MBUnit, String KBUnit,String BUnit)
    {
        StringBuffer sp=new StringBuffer();
        DecimalFormat df = new DecimalFormat("###.0");
        if(fileSize>=1024*1024*1024){//文件大小大于1G
            sp.append(df.format((double)fileSize/(1024*1024*1024)));
            sp.append(GBUnit);
        }else if(fileSize>=1024*1024&&fileSize<1024*1024*1024){//文件大小大于1M且小于1G
            sp.append(df.format((double)fileSize/(1024*1024)));
            sp.append(MBUnit);
        }else if(fileSize>=1024&&fileSize<1024*1024){//文件大小大于1K且小于1M
            sp.append(df.format((double)fileSize/1024));
            sp.append(KBUnit);
        }else if(fileSize<1024){//文件小于1K
            if(fileSize<=0){ //空的文件
                sp.append("0"+BUnit);
            }else{//小于1K的文件
                sp.append((int)fileSize);
                sp.append(BUnit);
            }
        }
        return sp.toString();
    }

    /**
     * 获取文件扩展名
     */
    public static String getFileExtentions( String path )
    {
        String ext;
        // Null or empty input gives null, a name with no dot gives "", and otherwise the text
        // after the last dot is returned, so "a.tar.gz" gives "gz". The whole string is searched,
        // so a dot in a directory name also counts.
        if( TextUtils.isEmpty(path) ) return null;

        int nPos = path.lastIndexOf('.');
        if( nPos == -1 )
        {
            ext = "";
        }
        else
        {
            ext = path.substring(nPos + 1);
        }

        return ext;
    }

    /**
     * 打开本地文件
     * @param filePath 本地文件的路径或者远程文件的URI
     * @param args 配置 {title: "标题", showChooser: true}
     */
    public static void openLocalFile(Context ctx, String filePath, Map<String,Object> args) {
        Intent intent = new Intent();
        // Required so startActivity works when ctx is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        String type;

        // Web URLs go through unchanged, and their type is guessed from the URL text itself.
        if(filePath.startsWith("http://") || filePath.startsWith("https://"))
        {
            type = getMIMEType(filePath);
            intent.setDataAndType(Uri.parse(filePath), type);
        }
        else
        {
            if(filePath.startsWith("file://"))
            {
                // The scheme is stripped so File receives a plain filesystem path.
                filePath = filePath.substring("file://".length());
            }

            //检查文件是否存在
            File f = new File(filePath);
            if (!f.exists()) {
                Toast.makeText(ctx, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }
            type = getMIMEType(f);
            // Lets the receiving app read and write the data URI built by UriUtil.fromFile.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(UriUtil.fromFile(ctx, new File(filePath)), type);
        }

        // args supplies an optional "showChooser" flag and a "title" string; when no title is
        // given, the default chooser title is used.
        boolean showChooser = (boolean)MapUtil.getOrDefault(args, "showChooser", false);
        if (showChooser) {
            Object title = args.get("title");
            String chooserTitle = title==null ? "打开文件" : ((String)title);
            intent = Intent.createChooser(intent, chooserTitle);
        }

        // Failure to launch, such as no app handling the type, is caught and reported with a
        // toast.
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, R.string.not_found_fit_app_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据文件扩展名获取MIME类型
     * @param file 文件
     * @return MIME类型，找不到则为 "*&#47;*"
     */
    private static String getMIMEType(File file) {
        // The wildcard is returned when there is no dot or no table row matches.
        String type = "*/*";
        String fName = file.getName();
        //获取扩展名
        int dotIndex = fName.lastIndexOf(".");
        if(dotIndex <0){ //没有后缀
            return type;
        }
        // The key keeps its leading dot and is lower-cased, so "Song.MP3" gives ".mp3". The loop
        // does not stop at the first match, so the last matching row wins.
        String end=fName.substring(dotIndex,fName.length()).toLowerCase();
        if(end=="")
            return type;
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        for(int i =0;i<MimeMap.MIME_MapTable.length;i++){
            if(end.equals(MimeMap.MIME_MapTable[i][0]))
                type = MimeMap.MIME_MapTable[i][1];
        }
        return type;
    }

    /**
     * String variant used for URLs; everything after the last dot forms the key, so "a.pdf?v=1" is
     * looked up as ".pdf?v=1".
     */
    private static String getMIMEType(String fName) {
        String type = "*/*";
        //获取扩展名
        int dotIndex = fName.lastIndexOf(".");
        if(dotIndex <0){ //没有后缀
            return type;
        }
        String end=fName.substring(dotIndex,fName.length()).toLowerCase();
        if(end=="")
            return type;
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        for(int i =0;i<MimeMap.MIME_MapTable.length;i++){
            if(end.equals(MimeMap.MIME_MapTable[i][0]))
                type = MimeMap.MIME_MapTable[i][1];
        }
        return type;
    }

    public static String getNameWithoutExt(String name)
    {
        int nPos = name.lastIndexOf('.');
        // A leading dot alone, as in ".profile", is not treated as an extension, so the name is
        // returned whole.
        if( nPos == -1 || nPos == 0)
        {
            return name;
        }

        return name.substring(0, nPos);
    }

    public static String getFileExtentionsWithoutCase(String name) {
        String ext = getFileExtentions(name);
        // Null or empty results are returned as they are, without lower-casing.
        if( TextUtils.isEmpty(ext) ) return ext;

        return ext.toLowerCase();
    }

    public static String getFileName(String fullPath)
    {
        if(null == fullPath) return null;

        final char URL_PATH_SEPARATOR  = '/';
        final char OS_PATH_SEPARATOR   = '\\';

        //先使用URL_PATH_SEPARATOR ，再使用OS_PATH_SEPARATOR。
        String temp = fullPath.substring(fullPath.lastIndexOf(URL_PATH_SEPARATOR) + 1);
        // lastIndexOf returns -1 when the separator is absent, so +1 keeps the whole string. For
        // example, "C:\d/x\y.txt" becomes "x\y.txt" and then "y.txt".
        temp = temp.substring(temp.lastIndexOf(OS_PATH_SEPARATOR) + 1);

        return temp;
    }

    public static boolean copyFile(String oldPath, String targetPath)
    {
        try
        {
            int byteread = 0; //读取的字节数
            InputStream inStream = new FileInputStream(oldPath); //读入原文件
            FileOutputStream outStream = new FileOutputStream(targetPath);
            // Copies in 1 MiB chunks; read returns -1 at end of stream, which ends the loop.
            // FileOutputStream replaces any existing target content, and any exception makes the
            // method return false.
            byte[] buffer = new byte[1024 * 1024];
            while ((byteread = inStream.read(buffer)) > 0)
            {
                outStream.write(buffer, 0, byteread);
            }
            inStream.close();
            outStream.close();
            outStream.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void updateGallery(Context ctx, String filename) {
        try {
            // The scan runs asynchronously. A null MIME type array lets the scanner infer types,
            // and the callback only logs the scanned path and the resulting URI.
            MediaScannerConnection.scanFile(ctx, new String[]{filename},null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            LogPrint.debug("ExternalStorage", "Scanned " + path + ":");
                            LogPrint.debug("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
