/*
 * Keeps one Texture per file name and loads it either on the calling thread or through a
 * background HandlerThread that decodes one bitmap at a time. On the async path, LoadHandler
 * queues a LOAD, decodes into cBitmap when it is not waiting, and posts QUERY_LOAD_TEXTURE to the
 * engine. loadGLTexture runs once a DO_LOAD_TEXTURE message reaches glMsgHandler; it uploads the
 * bitmap, recycles it and sends LOADED so the next decode can begin. A new GL context marks every
 * texture unloaded and clears the queue. The instance registers itself as the engine's "texture"
 * service, and the static methods fetch it from there, creating it on first use.
 */
package welritor.dev.EngineCore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import welritor.dev.EngineCore.Engine.GlMsg;
import welritor.dev.EngineCore.Engine.GlMsgType;
import welritor.dev.EngineCore.Texture.LoadState;
import welritor.dev.EngineCore.Texture.PersistentState;
import welritor.dev.EngineCore.Texture.SyncType;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TextureMgr implements Engine.EngineService {
	public static final String TEXTURE_SERVICE_NAME = "texture";
	
	/**
	 * Message codes understood by LoadHandler.
	 */
	private static final int LOAD = 1;
	private static final int LOADED = 2;
	private static final int CLEAR = 3;
	
	/**
	 * The constructor registers the instance with Engine.addService, so later lookups return it. A
	 * new one is built only when no service is registered.
	 */
	private static TextureMgr getInstance() {
		TextureMgr service = (TextureMgr)Engine.getService(TEXTURE_SERVICE_NAME);
		if (service == null)
			service = new TextureMgr();
		return service;
	}
	private final Map<String, Texture> allTextures = new HashMap<String, Texture>();
	private HandlerThread thread;
	private LoadHandler handler;
	/**
	 * Single slot for a decoded bitmap, shared by sync loads and the loader thread. loadBitmap
	 * throws while it is occupied, so only one decode may be pending at a time; a sync load sets
	 * aside the loader thread's pending bitmap and puts it back.
	 */
	private Bitmap cBitmap;
	
	private TextureMgr() {
		Engine.addService(TEXTURE_SERVICE_NAME, this);
		Engine.addGLHook(glHook);
		Engine.addGlMsgHandler(glMsgHandler);
	}
	
	@Override
	public void dispose() {
		for (Texture t : allTextures.values())
			t.unload();
		
		if (thread != null) {
			thread.quit();
			thread = null;
		}
	}
	
	private Texture getTextureInternal(String fileName, SyncType syncType, PersistentState persistentState) {
		return getTextureInternal(fileName, syncType, persistentState, 0, 0);
	}
	
	/**
	 * One Texture per file name. A repeat request overwrites sync type, persistence and both
	 * widths, so the three-argument overload resets the widths to 0. A texture still loading
	 * keeps its sync type, which tells its upload whether the loader thread waits for it.
	 */
	private Texture getTextureInternal(String fileName, SyncType syncType, 
			PersistentState persistentState, int world_width, int texture_width) {
		Texture texture = allTextures.get(fileName);
		if (texture == null) {
			texture = new Texture(fileName, syncType, persistentState, world_width, texture_width);
			allTextures.put(fileName, texture);
		} else {
			if (!texture.isLoading())
				texture.syncType(syncType);
			texture.persistentState(persistentState);
			texture.worldWidth(world_width);
			texture.textureWidth(texture_width);
		}
		// load does nothing unless the texture is UNLOADED, so a repeat request for a loaded or
		// loading file returns the existing instance.
		return load(texture);
	}
	
	private Texture load(Texture texture) {
		if (texture.loadState() == LoadState.UNLOADED) {
			// LOADING is set before either path runs, so isLoading and isAllTexturesLoaded see the
			// texture as in flight from this point.
			texture.loadState(LoadState.LOADING);
			
			switch (texture.syncType()) {
			case ASYNCHRONOUS:
				loadTextureAsync(texture);
				break;
			case SYNCHRONOUS:
				// Holding this monitor keeps the loader thread's synchronized loadBitmap from
				// filling the slot between this decode and its upload.
				synchronized (this) {
					Bitmap pending = cBitmap;
					cBitmap = null;
					loadBitmap(texture.getName());
					loadGLTexture(texture);
					cBitmap = pending;
				}
			}
		}
		return texture;
	}
	
	public synchronized void loadBitmap(String fileName) {
		if (cBitmap != null)
			throw new RuntimeException("Предыдущий bitmap не очищен!");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at the file's own pixel size, with no density scaling.
		options.inScaled = false;
		InputStream stream;
		try {
			stream = Engine.getAsset().open(fileName);
			cBitmap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
		} catch (IOException e) {
			// Asset read failures surface as unchecked exceptions. A null decode result leaves the
			// slot empty before throwing.
			throw new RuntimeException(e);
		}
		if (cBitmap == null) 
			throw new RuntimeException("Ошибка при декодировании bitmap " + fileName);
	}
	
	/**
	 * On the async path this sends LOADED so the loader thread may decode the next bitmap. A
	 * texture unloaded meanwhile is no longer LOADING, so its bitmap is only recycled; it came
	 * from the loader thread, which is told LOADED all the same.
	 */
	private void loadGLTexture(Texture texture) {
		if (texture.loadState() == LoadState.LOADING) {
			texture.loadTexture(cBitmap);
			
			cBitmap.recycle();
			cBitmap = null;
			
			// Synchronous loads never made the handler wait, so only async uploads send LOADED and
			// the ON_TEXTURE_LOADED message.
			if (texture.syncType() == SyncType.ASYNCHRONOUS) { 
				setTextureLoaded();
				Engine.addMsg(GlMsgType.ON_TEXTURE_LOADED, this);
			}
		} else {
			if (cBitmap != null) {
				cBitmap.recycle();
				cBitmap = null;
			}
			setTextureLoaded();
		}
	}
	
	/**
	 * Unlike getTexture, this never starts a load; it throws for unknown names and for textures
	 * that are not LOADED.
	 */
	private Texture findTextureInternal(String fileName) {
		Texture texture = allTextures.get(fileName);
		if (texture == null)
			throw new RuntimeException("Не найдена текстура " + fileName);
		if (texture.loadState() != LoadState.LOADED)
			throw new RuntimeException("Texture: " + fileName + " state = " + texture.loadState());
		return texture;
	}

	private void setAllUnloaded() {
		// Textures dropped from the queue are also reset to UNLOADED, so a later getTexture loads
		// them again.
		clearLoadQueue();
		for (Texture t : allTextures.values()) 
			 t.setUnloaded();
	}
	
	private void unloadNonPersistentInternal() {
		for (Texture t : allTextures.values()) 
			if (!t.isPersistent())
				t.unload();
	}
	
	/**
	 * True when no texture is LOADING, which includes an empty map and textures that are merely
	 * UNLOADED.
	 */
	private boolean isAllTexturesLoadedInternal() {
		for (Texture t : allTextures.values()) {
			if (t.isLoading()) {
				return false;
			}
		}
		return true;
	}
	
	public static Texture getTexture(String fileName, SyncType syncType, PersistentState persistentState, 
			int world_width, int texture_width) {
		return getInstance().getTextureInternal(fileName, syncType, persistentState, world_width, texture_width);
	}
	
	public static Texture getTexture(String fileName, SyncType syncType, PersistentState persistentState) {
		return getInstance().getTextureInternal(fileName, syncType, persistentState);
	}
	
	/**
	 * Synchronous and non-persistent, and through the three-argument overload it resets both
	 * widths to 0.
	 */
	public static Texture getTexture(String fileName) {
		return getTexture(fileName, SyncType.SYNCHRONOUS, PersistentState.NON_PERSISTENT);
	}
	
	public static Texture findTexture(String fileName) {
		return getInstance().findTextureInternal(fileName);
	}
	
	public static void unloadNonPersistent() {
		getInstance().unloadNonPersistentInternal();
	}
	
	public static boolean isAllTexturesLoaded() {
		return getInstance().isAllTexturesLoadedInternal();
	}

    private final Engine.EngineHook glHook =
            new Engine.EngineHook() {
                @Override
                public void Run(int where) {
                    if (where == Engine.HOOK_NEW_CONTEXT) {
                        setAllUnloaded();
                    }
                }
            };

    private final Engine.GlMsgHandler glMsgHandler = new Engine.GlMsgHandler() {

		// Handles only DO_LOAD_TEXTURE and returns false for every other type, leaving those
		// unhandled here.
		@Override
		public boolean handleMsg(GlMsg msg) {
			switch (msg.type) {
			case DO_LOAD_TEXTURE:
				loadGLTexture((Texture)msg.obj_1);
				return true;
			}
			return false;
		}
	};
	
	private LoadHandler getHandler() {
		// Starts a thread on first use or after dispose. A new LoadHandler begins with an empty
		// queue and isWaiting false.
		if (thread == null || !thread.isAlive()) {
			thread = new HandlerThread("LoadHandler");
			thread.start();
			handler = new LoadHandler(thread.getLooper());
		}
		return handler;
	}
	
	private void loadTextureAsyncInternal(Texture texture) {
		Handler handler = getHandler();
		handler.sendMessage(handler.obtainMessage(LOAD, texture));
	}

	public static void loadTextureAsync(Texture texture) {
		getInstance().loadTextureAsyncInternal(texture);
	}
	
	private void setTextureLoaded() {
		getHandler().sendEmptyMessage(LOADED);
	}
	
	private void clearLoadQueue() {
		getHandler().sendEmptyMessage(CLEAR);
	}

	/**
	 * Runs on the loader thread. The queue and isWaiting are touched only from handleMessage, so
	 * they need no locking.
	 */
	private class LoadHandler extends Handler {
		private LoadHandler(Looper looper) {
			super(looper);
		}

		private final List<Texture> textureQueue = new LinkedList<Texture>();
		private boolean isWaiting = false;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD:	
				textureQueue.add((Texture)msg.obj);
				break;
			case LOADED:
				isWaiting = false;
				break;
			case CLEAR:
				textureQueue.clear();
				break;
			}	
			
			// Each message starts at most one decode, and isWaiting blocks further decodes until
			// LOADED. For example, three LOADs that arrive while waiting are decoded one after
			// each LOADED.
			if (!isWaiting && textureQueue.size() > 0) {
				Texture texture = textureQueue.remove(0);
				loadBitmap(texture.getName());
				Engine.addMsg(GlMsgType.QUERY_LOAD_TEXTURE, texture);
				isWaiting = true;
			}
		}
	}
}
