/*
 * Holds a screen back until the view has the wanted orientation. fireSetView asks the engine to
 * rotate and returns on a mismatch. It sets ready only once the orientation fits. Before that,
 * update and render do nothing, and handleMsg drops every message except SET_VIEW. Subclasses
 * override screenUpdate and screenRender so the gate stays in place.
 */
package welritor.dev.EngineCore.screens;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.RScreen;

public class OrientationScreen extends RScreen
{
protected enum Orientation {LANDSCAPE, PORTRAIT}
private boolean ready;
private Orientation orientation;

public OrientationScreen(Orientation orientation)
{
	super();
	this.orientation = orientation;
}
@Override
public void fireSetView(Engine.VBounds vBounds)
{
	switch (orientation)
	{
		case LANDSCAPE:
			if (!vBounds.screen.isLandscape())
			{
				Engine.setLandscape();
				// Returning here leaves ready false, so the next view setup checks the orientation
				// again.
				return;
			}
		break;
		case PORTRAIT:
			if (!vBounds.screen.isPortrait())
			{
				Engine.setPortrait();
				return;
			}
		break;
		default: 
			throw new RuntimeException("Unknown orientation = "+orientation);
	}
	super.fireSetView(vBounds);
	ready = true;
}
@Override
public void update(float deltaTime)
{
	if (ready)
		screenUpdate(deltaTime);
}

protected void screenUpdate(float deltaTime)
{
	super.update(deltaTime);
}
@Override
public void render(float deltaTime)
{
	if (ready)
		screenRender(deltaTime);
}
protected void screenRender(float deltaTime)
{
	super.render(deltaTime);
}
@Override
public boolean handleMsg(Engine.GlMsg msg)
{
	boolean consumed = false;
	// SET_VIEW gets through even before ready, so the screen still receives the view changes it
	// waits for.
	if (ready || msg.type == Engine.GlMsgType.SET_VIEW)
		consumed = super.handleMsg(msg);
	return consumed;
}


}
