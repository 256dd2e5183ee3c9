/*
 * A screen stored in a save file, with the payload SAVE_VERSION_1@<world width>. init restores the
 * width, and setWorldBounds combines it with the screen aspect. With autosave set, doSave writes
 * the whole loader back to the user file.
 */
package welritor.dev.EngineCore;

public class SavedRScreen extends RScreen implements SaveFileManager.LoaderObject {
    protected SaveFileManager.Loader loader;
    protected float world_width;

    protected boolean autosave=false;

    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        this.loader=loader;

        String[] arr=save.split("@");

        SaveFileManager.SaveVersion ver;
        try{
            ver= SaveFileManager.SaveVersion.valueOf(arr[0]);
        }
        catch(IllegalArgumentException ex){
            throw new RuntimeException("isUserSave = "+loader.isUserSave()+" fname = "+loader.getFname()+" string = '"+save+"'",ex);
        }

        switch(ver) {
            case SAVE_VERSION_1:
                break;
            default:
                throw new RuntimeException("Incorrect save version: " + save);
        }

        world_width=Float.parseFloat(arr[1]);
    }

    @Override
    public String getSave(SaveFileManager.Loader loader) {
        StringBuilder sb=new StringBuilder(SaveFileManager.SaveVersion.SAVE_VERSION_1.toString());
        sb.append("@").append(world_width);
        return sb.toString();
    }

    @Override
    protected void setWorldBounds(Engine.VBounds vBounds) {
        getWorldBounds().setBoundsWidthAspect(0.0f,0.0f,world_width,vBounds.screen.aspect());
    }

    @Override
    protected void doSave(){
        if(autosave) {
            // Saves every object in the loader, not only this screen.
            loader.save();
        }
    }

}
