/*
 * Manages the on-device cache of one content source, whose folder name is a CRC32 of the
 * localUrl's directory part worked out once in the constructor and shared by every method.
 * checkVersionUpdate clears that folder when the installed versionCode rises above the one
 * recorded in a lastVersionCode file. cleanup clears it when a DuringUpdating flag reads "yes".
 * showLocalFiles logs the app data tree, and copyToExternal copies all cached sources to external
 * app storage. The recursive dfs, dfsCopy and dfsDelete helpers do the tree walks.
 */
package com.dravitra.games.cjjlsb;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class Updater
{
    public static String TAG = "BPPROJ_LAYA";
    protected Context ctx;
    protected String localUrl;
    protected String cachePath;

    Updater( Context ctx, String localUrl )
    {
        this.ctx = ctx;
        this.localUrl = localUrl;
        String[] segs = localUrl.split("/");
        StringBuilder sb = new StringBuilder();
        for( int i = 0; i < segs.length-1 ; i++ )
        {
            sb.append(segs[i]).append("/");
        }

        CRC32 crc32 = new CRC32();
        crc32.update(sb.toString().getBytes());
        // Hex digits without leading zeros, used only as a folder name.
        String sourceId = Long.toHexString(crc32.getValue());

        // The app data directory is the parent of getFilesDir(), so the folder is
        // <data>/LayaCache/appCache/<sourceId>.
        this.cachePath = ctx.getFilesDir().getParent()+ "/LayaCache/appCache/" + sourceId;
        Log.d(TAG, "localUrl=" + this.localUrl  );
        Log.d(TAG, "cachePath=" + this.cachePath  );
    }


    protected String fileToString( File input ) throws IOException
    {
        try( FileInputStream ins = new FileInputStream(input) )
        {
            return instreamToString(ins);
        }
    }

    protected String instreamToString( InputStream ins ) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int len;
        while( ( len = ins.read(buff) ) != -1 )
        {
            out.write( buff, 0, len );
        }
        // Decodes with the platform default charset.
        return new String( out.toByteArray() );
    }

    /**
     * 主动比对当前版本与上次版本是否一致，。如当前版本号比上次版本号大，说明APP进行过更新，若此时应用缓存不清空，可能导致更新后应用依然使用老缓存，影响更新效果
     */
    public void checkVersionUpdate()
    {
        try{
            Log.d( TAG, "开始进行版本更新清理" );
            // Kept in the app data directory next to the cache, not inside it, so clearing the
            // cache keeps the record.
            File lastVersion = new File( ctx.getFilesDir().getParentFile().getAbsolutePath() + "/lastVersionCode" );
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0);
            if( !lastVersion.exists() )
            {
                Log.d( TAG, "版本号文件不存在，新建并写入版本号0" );
                // On first run the record starts at "0", so any positive versionCode counts as an
                // upgrade and clears the cache once.
                lastVersion.createNewFile();
                try( FileOutputStream oos = new FileOutputStream( lastVersion ) )
                {
                    oos.write("0".getBytes());
                }
            }
            byte[] buff;
            try( FileInputStream ins = new FileInputStream( lastVersion ) )
            {
                buff = new byte[ins.available()];
                ins.read(buff);
            }
            // Content that is not a number throws here, and the catch below then skips both the
            // clearing and the rewrite.
            int lastVersionCode = Integer.parseInt( new String( buff ) );
            Log.d( TAG, "当前版本号" + packageInfo.versionCode + " 记录版本号" + lastVersionCode );

            // Only an increase clears the cache; an equal or lower installed version keeps it, but
            // its number is still written below.
            if( lastVersionCode < packageInfo.versionCode )
            {
                Log.i( TAG, "发现版本号提升，清空缓存文件" );
                dfsDelete( new File(this.cachePath) );
            }
            // Storing the current version stops the next launch from clearing the cache again.
            try( FileOutputStream oos = new FileOutputStream( lastVersion ) )
            {
                oos.write( ("" + packageInfo.versionCode).getBytes());
            }
            
        }catch( Exception e )
        {
            Log.e( TAG, e.getMessage(), e );
        }
    }

    /**
     * 显示本地文件及目录结构
     */
    public void showLocalFiles()
    {
        dfs( ctx.getFilesDir().getParentFile() );
    }

    protected void dfs( File file )
    {
        if( file.isFile() )
        {
            Log.d( TAG, file.getAbsolutePath() + " file " + file.length());
        }
        else
        {
            Log.d( TAG, file.getAbsolutePath() + " dir");
            File[] list = file.listFiles();
            for( File f : list)
            {
                dfs( f );
            }
        }
    }

    //拷贝到外部存储目录
    public void copyToExternal() throws IOException
    {
        File dest = new File( ctx.getExternalFilesDir(null).getAbsolutePath() + "/appcache" );
        // The parent of cachePath is appCache, so every cached source is copied, not just this
        // one.
        File src = new File( this.cachePath ).getParentFile();
        dfsCopy( src, dest );
    }

    /**
     * Files are copied in 1024-byte chunks, overwriting the target; directories are made as
     * needed, then each child is copied recursively.
     */
    protected void dfsCopy( File src, File dest ) throws IOException
    {
        if( src.isFile() )
        {
            try( FileInputStream ins = new FileInputStream(src); FileOutputStream fos = new FileOutputStream(dest) )
            {
                byte[] buff = new byte[1024];
                int len;
                while( (len = ins.read(buff)) != -1 )
                {
                    fos.write( buff, 0, len );
                }
            }
        }
        else
        {
            if( !dest.exists() )
            {
                dest.mkdirs();
            }

            // A source directory that was never made lists as null: nothing to copy.
            String[] lst = src.list();
            if( lst == null )
            {
                return;
            }
            for( String f : lst )
            {
                File x = new File( src.getAbsolutePath() + "/" + f );
                File y = new File( dest.getAbsolutePath() + "/" + f );
                dfsCopy( x, y );
            }
        }
    }

    protected void dfsDelete( File file )
    {
       // Children go first because File.delete does not remove a directory that still has entries.
       if( file.isDirectory() )
       {
           File[] subfiles = file.listFiles();
           for( File f : subfiles )
           {
               dfsDelete( f );
           }
       }

        file.delete();
    }

    /**
     * 若上一次热更新未完成（DuringUpdating 标记为 yes），清空缓存目录。
     */
    public void cleanup()
    {
        // "sourceid" is a literal folder name here, not the computed hash.
        File flgFile = new File( cachePath + "/sourceid/DuringUpdating" );
        if( flgFile.exists() )
        {
            String flg = "no";
            try{
                // If the read fails the flag stays "no" and the cache is kept.
                flg = fileToString( flgFile );
            }catch(IOException x){}

            // The text must be exactly "yes"; a trailing newline or space would not match, and the
            // cache would stay.
            if( flg.equals("yes") )
            {
                Log.i( TAG, "发现上一次热更失败，执行清理" );
                dfsDelete( new File( cachePath ) );
            }
        }
    }
}
