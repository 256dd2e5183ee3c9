/*
 * Adds a saved world width to the orientation-gated screen. The save string is a version name and
 * the width joined by "@". init parses it and getSave writes it back in the same form.
 * setWorldBounds builds the world from that width and the screen aspect. doSave writes through the
 * stored loader only when autosave is on, and the constructor turns it off.
 */
package welritor.dev.EngineCore.screens;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.SaveFileManager;

public class SavedOrientationScreen extends OrientationScreen
implements SaveFileManager.LoaderObject
{
protected SaveFileManager.Loader loader;
protected float world_width;
protected boolean autosave;


	public SavedOrientationScreen(Orientation orientation)
	{
		super(orientation);
		autosave = false;
	}

	@Override
	public void init(SaveFileManager.Loader loader, String save)
	{
		this.loader = loader;
		String[] arr = save.split("@");
		SaveFileManager.SaveVersion ver;
		try {
			ver = SaveFileManager.SaveVersion.valueOf(arr[0]);
		} catch (IllegalArgumentException e) {
			// An unknown version name is rethrown along with the loader's file name and the raw
			// string.
			throw new RuntimeException(
			"isUserSave = "+loader.isUserSave()+" fname = "+loader.getFname()+
			" string = '"+save+"'", e);
		}
		switch (ver)
		{
			case SAVE_VERSION_1:
			world_width = Float.parseFloat(arr[1]);
			break;
			default: throw new RuntimeException("Incorrect save version: "+save);
		}
	}

	@Override
	public String getSave(SaveFileManager.Loader loader)
	{
		StringBuilder sb = new StringBuilder(SaveFileManager.SaveVersion.SAVE_VERSION_1.toString());
		sb.append("@").append(world_width);
		return sb.toString();
	}

	@Override
	protected void setWorldBounds(Engine.VBounds vBounds)
	{
		// The width comes from the save, and the screen aspect is passed for the rest of the
		// bounds.
		getWorldBounds().setBoundsWidthAspect(
			0, 0, world_width, vBounds.screen.aspect());
	}

	@Override
	protected void doSave()
	{
		if (autosave)
			loader.save();
	}

}
