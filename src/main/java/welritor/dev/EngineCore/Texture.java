/*
 * Wraps one OpenGL ES 2.0 2D texture made from a named file, holding its GL name, pixel size, load
 * state and the sync and persistence settings that TextureMgr reads when deciding how to load it
 * and whether a bulk unload keeps it. loadTexture uploads a decoded bitmap and moves the state to
 * LOADED, and bind refuses any other state. unload deletes the GL texture, while setUnloaded only
 * resets the fields. A texel size is kept as world width divided by texture width and recomputed
 * whenever either width changes. The nested TextureWrapper writes the file name, settings and
 * widths as an '@'-separated save string and rebuilds the shared instance from it through
 * TextureMgr.getTexture.
 */
package welritor.dev.EngineCore;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class Texture {
	public enum LoadState {UNLOADED, LOADING, LOADED };
	
	private int width;
	private int height;
	private LoadState loadState = LoadState.UNLOADED;
	/**
	 * -1 marks that no GL texture name is held; setUnloaded puts it back to -1.
	 */
	private int textureId = -1;
	private final String fileName;
	private SyncType syncType;
	private PersistentState persistentState;
	/**
	 * Reused output buffer for glGetIntegerv in setWrap, so no array is allocated per call.
	 */
	private final int [] tmp_int_arr = new int[1];
	private int world_width;
	private int texture_width;
	private float texel_size;
	
	public int width() {
		return width;
	}
	
	public int height() { 
		return height; 
	}
	
	public SyncType syncType() {
		return syncType;
	}
	
	public void syncType(SyncType syncType) {
		this.syncType = syncType;
	}
	
	public PersistentState persistentState() {
		return persistentState;
	}
	
	public void persistentState(PersistentState persistentState) {
		this.persistentState = persistentState;
	}
	
	public LoadState loadState() {
		return loadState;
	}
	
	public void loadState(LoadState loadState) {
		this.loadState = loadState;
	}
	
	public boolean isPersistent() {
		return persistentState == PersistentState.PERSISTENT;
	}
	
	public boolean isLoading() {
		return loadState == LoadState.LOADING;
	}
	
	public String getName() {
		return this.fileName;
	}
	
	public void worldWidth(int world_width) {
		this.world_width = world_width;
		// Float division, e.g. world 512 and texture 256 give 2.0; a texture width of 0 gives
		// Infinity, or NaN when both are 0, with no exception.
		texel_size = (float)world_width / texture_width; 
	}
	
	public void textureWidth(int texture_width) {
		this.texture_width = texture_width;
		texel_size = (float)world_width / texture_width; 		
	}
	
	public float getTexelSize() {
		return texel_size;
	}
	
	public void bind() {
		// Only a LOADED texture has a valid GL name, so binding in any other state throws instead
		// of binding -1.
		if (loadState != LoadState.LOADED)
			throw new RuntimeException("loadState = " + loadState);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
	}
	
	/**
	 * slot is a GL texture unit constant such as GL_TEXTURE0, not a plain index; that unit stays
	 * active after the call.
	 */
	public void bind(int slot) {
		if (loadState != LoadState.LOADED)
			throw new RuntimeException("loadState = " + loadState);
		GLES20.glActiveTexture(slot);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
	}
	
	public static void setSlot(int slot) {
		GLES20.glActiveTexture(slot);
	}
	
	/**
	 * Clears the binding on whichever texture unit is currently active, not necessarily the one
	 * this texture was bound to.
	 */
	public void unbind() {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}
	
	public void unbind(int slot)
	{
		GLES20.glActiveTexture(slot);		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}
	
	/**
	 * Only records settings; the texture starts UNLOADED and nothing touches GL until loadTexture.
	 */
	public Texture(String fileName, SyncType syncType, PersistentState persistentState, 
			int world_width, int texture_width) {
		this.fileName = fileName;
		this.syncType = syncType;
		this.persistentState = persistentState;
		this.world_width = world_width;
		this.texture_width = texture_width;
		this.texel_size = (float)world_width / texture_width;		
	}
	
	public Texture(String fileName, SyncType syncType, PersistentState persistentState) {
		this(fileName, syncType, persistentState, 0, 0);
	}
	
	public void setWrap(int wrapS, int wrapT) {
        // Reads the current binding so it can be restored, because GL texture parameters apply
        // only to the bound texture.
        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, tmp_int_arr, 0);
        int current_texture_id = tmp_int_arr[0];
        // Binding a texture that is not this one goes through bind, which throws unless this
        // texture is LOADED.
        if (current_texture_id != textureId)
        	bind();
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        if (current_texture_id != textureId)
        	unbind();
        // Restores the caller's previous binding. If this texture was already bound, the
        // parameters apply in place and the binding stays as it was.
        if (current_texture_id != 0)
        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, current_texture_id);
	}
	
	public void loadTexture(Bitmap cBitmap) {
		if (cBitmap == null)
			throw new NullPointerException("Ошибка загрузки текстуры " + getName() + ", не загружен bitmap");
		
        int[]textureIds = new int[1];

        // Row alignment of 1 byte is global GL state and stays set after this method returns.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
    
        GLES20.glGenTextures(1, textureIds, 0);

        // Uploads always go through unit 0, which is left active with nothing bound once the
        // method finishes.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

        // The minification filter samples mipmaps, so the glGenerateMipmap call after the upload
        // is needed for the texture to be complete.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR_MIPMAP_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, cBitmap, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
    
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

		// Size comes from the bitmap. This method does not recycle the bitmap;
		// TextureMgr.loadGLTexture does that.
		width = cBitmap.getWidth();
		height = cBitmap.getHeight();
		textureId = textureIds[0];
		loadState = LoadState.LOADED;
	}
	
	public void unload() {
		// LOADED deletes the GL name. LOADING only resets the fields, because no GL name exists
		// yet. UNLOADED does nothing.
		switch (loadState) {
			case LOADED: {
	            int [] textureIds = { textureId };
	            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
	    
	            GLES20.glDeleteTextures(1, textureIds, 0);
	    
	            this.unbind();
	    
	    		setUnloaded();
	            break;
			}
			case LOADING:
				setUnloaded();
				break;
			default:
				break;
		}
	}

	/**
	 * Drops the GL name without calling GL. TextureMgr uses this when a new GL context arrives and
	 * the old names belong to the previous context.
	 */
	public void setUnloaded() {
		textureId = -1;
		width = 0;
		height = 0;
		loadState = LoadState.UNLOADED;
	}

	public enum SyncType { ASYNCHRONOUS, SYNCHRONOUS }
	public enum PersistentState { NON_PERSISTENT, PERSISTENT }
	
	public static class TextureWrapper implements SaveFileManager.LoaderObject {
		private Texture texture;

		/**
		 * The message carries the loader's save flags, both file names and the raw save string, to
		 * locate the bad entry.
		 */
		protected class IncorrectTextureSave extends RuntimeException {
			public IncorrectTextureSave(SaveFileManager.Loader loader, String save, String msg) {
				super(msg + " isUserSave = " + loader.isUserSave()
						+ " assetFName = " + loader.getAssetFName()
						+ " userFName = " + loader.getFname()
						+ " string = '" + save + "'");
			}
			public IncorrectTextureSave(SaveFileManager.Loader loader, String save, String msg, Exception e) {
				super(msg + " isUserSave = " + loader.isUserSave()
						+ " assetFName = " + loader.getAssetFName()
						+ " userFName = " + loader.getFname()
						+ " string = '" + save + "'", e);
			}
			
			public IncorrectTextureSave(SaveFileManager.Loader loader, String save, Exception e) {
				super(	"isUserSave = " + loader.isUserSave()
						+ " assetFName = " + loader.getAssetFName()
						+ " userFName = " + loader.getFname()
						+ " string = '" + save + "'", e);
			}
		}		
		
		@Override
		public void init(SaveFileManager.Loader loader, String save) {
			String[] arr = save.split("@");
			// The version is checked before the length. Unknown enum names or bad numbers throw
			// from valueOf or parseInt without being wrapped in IncorrectTextureSave.
			SaveFileManager.SaveVersion ver = SaveFileManager.SaveVersion.valueOf(arr[0]);
			if (ver != SaveFileManager.SaveVersion.SAVE_VERSION_1)
				throw new IncorrectTextureSave(loader, save, "ver != SaveFileManager.SaveVersion.SAVE_VERSION_1");
			if (arr.length != 6)
				throw new IncorrectTextureSave(loader, save, "arr.length != 6");
			String fileName = arr[1];
			PersistentState persistentState = PersistentState.valueOf(arr[2]);
			SyncType syncType = SyncType.valueOf(arr[3]);
			int world_width = Integer.parseInt(arr[4]);
			int texture_width = Integer.parseInt(arr[5]);
			// May start a load, and it returns the instance shared with every other request for
			// this file name.
			texture = TextureMgr.getTexture(fileName, syncType, persistentState, world_width, texture_width);
		}

		@Override
		public String getSave(SaveFileManager.Loader loader) {
			// The field order must match init: persistence before sync type, then world width and
			// texture width.
			StringBuilder sb = new StringBuilder(SaveFileManager.SaveVersion.SAVE_VERSION_1.toString());
			sb.append("@").append(texture.getName());
			sb.append("@").append(texture.persistentState.toString());
			sb.append("@").append(texture.syncType.toString());
			sb.append("@").append(texture.world_width);
			sb.append("@").append(texture.texture_width);
			return sb.toString();			
		}
		
		public Texture getTexture() {
			return texture;
		}
	}
}
