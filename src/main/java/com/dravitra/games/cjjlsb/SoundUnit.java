package com.dravitra.games.cjjlsb;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

public class SoundUnit
{
    public int soundid = 0;
    SoundPool mPool;
    public String path;
    public boolean loaded = false;


    public SoundUnit ( AssetManager assets, SoundPool pool, String file )
    {
        this.path = file;
        this.mPool = pool;
        // A failed load leaves soundid at 0; the error is only logged. The pool keeps its own copy
        // of the descriptor, so this one is closed after the load.
        try ( AssetFileDescriptor afd = assets.openFd( file ) )
        {
            this.soundid = pool.load( afd, 1 );
        }
        catch ( IOException e )
        {
            Log.d( JSBridge.TAG, e.getMessage(), e );
        }
    }


    public int play( float volume )
    {
        // loaded starts false and this class never sets it, so play returns 0 until a caller marks
        // the unit loaded.
        if ( this.loaded )
            return this.mPool.play( this.soundid, volume, volume, 0, 0, 1.0f );

        return 0;
    }

}
