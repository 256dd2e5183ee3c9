/*
 * Picks a per-screen save file from the screen's aspect ratio, loads it into a list of named
 * objects, and writes them back. DefaultScreenProvider turns the aspect into a file name such as
 * 16_9.sav. It asks a fresh Loader to read the user copy or the bundled asset, and returns the
 * object named after the screen. DefaultLoader reads text whose first line is Version@N and whose
 * other lines are class@name;payload. It builds every object by reflection before calling init on
 * each in file order, and save writes the same format to the user file.
 */
package welritor.dev.EngineCore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SaveFileManager
{
    /* What version we should save data in*/
    public static enum SaveVersion {SAVE_VERSION_1,SAVE_VERSION_2}

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// Loader interface
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static interface Loader
    {
        public void addObject(String name,LoaderObject object);

        public LoaderObject getObject(String name);
        public String getName(LoaderObject object);

        public void clear();
        public void load(String userFName,String assetFName) throws IOException;
        public void save();

        public boolean isUserSave();   /* loaded or no*/
        public String getFname();
        public String getAssetFName();
    }

    public static interface LoaderObject
    {
        /**
         * Called only after every object in the save exists, so init may resolve other objects by
         * name through getObject; save is the text after ';' on this object's line.
         */
        public void init(Loader loader,String save);
        /**
         * For DefaultLoader to read it back, the result must be non-empty and contain no ';', and
         * any tabs in it are dropped on load.
         */
        public String getSave(Loader loader);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// Interface used by class Engine
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static class DefaultScreenProvider implements Engine.ScreenProvider
    {
        /**
         * Only the one-argument constructor sets this, and getScreen throws on ON_SURFACE_CREATED
         * while it is null.
         */
        protected String resumeScreenName;

        public DefaultScreenProvider(){
        }

        public DefaultScreenProvider(String resumeScreenName){
            this.resumeScreenName=resumeScreenName;
        }

        /**
         * Returns the file of the largest table entry not above aspect (width/height), searching
         * portrait and landscape separately. E.g. aspect 0.6: entries 1, 2 and 3_5 (0.6) are not
         * above it, but 10_16 (0.625) is, so 3_5.sav comes back. From 3/4 up to below 1 gives
         * 3_4.sav, and 1.8 or more gives 432_240.sav. Exactly 1, below 240/432, or between 1 and
         * 4/3 throws.
         */
        protected String getSaveName(String screen_name,float aspect)
        {
            class AspectData
            {
                private String save_name;
                private float aspect;

                public AspectData(int width,int height)
                {
                    save_name=String.valueOf(width)+'_'+height+".sav";
                    // Float division, so 3/5 gives 0.6 rather than 0.
                    this.aspect=(float)width/height;
                }
            }

            // Portrait entries sit at indexes 0 to 6 and landscape at 7 to 13, each in ascending
            // aspect; both scans depend on that order.
            AspectData[] aspectData={
                new AspectData(240,432),
                new AspectData(480,854),
                new AspectData(600,1024),

                new AspectData(3,5),
                new AspectData(10,16),
                new AspectData(2,3),
                new AspectData(3,4),

                new AspectData(4,3),
                new AspectData(3,2),
                new AspectData(16,10),

                new AspectData(5,3),
                new AspectData(1024,600),
                new AspectData(16,9),
                new AspectData(432,240)
            };

            if(aspect<1.0f)
            {
                if(aspect<aspectData[0].aspect) {
                    throw new RuntimeException("aspect < 0.(5), aspect = " + aspect);
                }

                // Entry 0 is already known not to be above aspect, so the scan returns the entry
                // just before the first one that is.
                for(int i=1;i<=6;i++)
                {
                    if(aspect<aspectData[i].aspect) {
                        return aspectData[i-1].save_name;
                    }
                }

                return aspectData[6].save_name;
            }

            if(aspect>1.0f)
            {
                if(aspect<aspectData[7].aspect) {
                    throw new RuntimeException("aspect < 1.(3), aspect = " + aspect);
                }

                // The check above means the test cannot pass at i = 7, so any return yields index
                // 7 or later.
                for(int i=7;i<=13;i++)
                {
                    if(aspect<aspectData[i].aspect) {
                        return aspectData[i-1].save_name;
                    }
                }

                return aspectData[13].save_name;
            }

            throw new RuntimeException("aspect = 1");
        }

        /**
         * E.g. screen "menu" at aspect 1.7 gets 5_3.sav (5/3 is about 1.667, 1024/600 about
         * 1.707). The user file is then menu_5_3.sav and the asset menu/5_3.sav. The save must
         * hold an object named exactly "menu" that is a Screen, or the lookup or cast throws.
         */
        protected Screen loadScreen(String screenName,Engine.VBounds vBounds){
            Loader loader = createLoader();

            RectBounds screen=vBounds.screen;
            float aspect=screen.aspect();

            Log.d("Screen params: width = "+screen.width()+" height = "+screen.height()+" aspect = "+aspect);

            String fname=getSaveName(screenName,aspect);
            try {
                loader.load(screenName+"_"+fname,screenName+"/"+fname);
                return (Screen)loader.getObject(screenName);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Override point for another Loader implementation; each call gives every screen load its
         * own object list.
         */
        protected Loader createLoader(){
            return new SaveFileManager.DefaultLoader();
        }

        @Override
        public Screen getScreen(Engine.GlMsg msg,Engine.VBounds vBounds){
            Screen screen;
            switch(msg.type)
            {
                case ON_SURFACE_CREATED: {
                        if(resumeScreenName==null){
                            throw new NullPointerException("resumeScreenName == null");
                        }

                        screen=loadScreen(resumeScreenName,vBounds);
                    }
                    break;
                case DO_CHANGE_SCREEN: {
                        screen=loadScreen((String)msg.obj_1,vBounds);
                    }
                    break;
                default:
                    throw new RuntimeException("Incorrect using of class 'DefaultScreenProvider', msg.type="+msg.type);
            }

            return screen;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// Default Loader implementation
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class DefaultLoader implements Loader
    {
        /**
         * True only when the current data came from the user file; getSaveData resets it when it
         * falls back to the asset.
         */
        private boolean loadedFromUserSave;
        private String assetFName;
        private String userFName;
        /**
         * Read from the asset's first line, compared against the user file's header, and written
         * into every save.
         */
        private int asset_version_number;
        /**
         * Kept in file order: after load, objects.get(i) was built from save line index i + 1.
         */
        private List<Pair> objects=new ArrayList<Pair>();

        private static class Pair
        {
            String key;
            LoaderObject obj;

            public Pair(String key,LoaderObject obj)
            {
                this.key=key;
                this.obj=obj;
            }
        }


        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        /// Простой механизм, который позволяет, при устаревании файла сохранения, удалить его и подставить asset
        /// версию, не вызывая IncorrectSave - исключение при чтении строки файла сохранения.
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

        private boolean isGoodVersion(List<String> user_save)
        {
            // The header must be exactly Version@<int>. An empty user file or a malformed header
            // throws IncorrectSave, which getSaveData does not catch, so no fallback to the asset
            // happens then. A well-formed header with another number returns false.
            if(user_save.isEmpty()){
                throw new SaveFileManager.DefaultLoader.IncorrectSave("\u041f\u0443\u0441\u0442\u043e\u0439 \u0441\u0435\u0439\u0432");
            }

            String version_string=user_save.get(0);
            String[] arr=version_string.split("@");

            if (arr.length != 2) {
                throw new SaveFileManager.DefaultLoader.IncorrectSave("arr.length != 2 arr = " + Arrays.toString(arr), version_string);
            }

            if (!arr[0].equals("Version")) {
                throw new SaveFileManager.DefaultLoader.IncorrectSave("!arr[0].equals('Version') arr = " + Arrays.toString(arr), version_string);
            }

            try{
                int user_save_version = Integer.parseInt(arr[1]);
                return asset_version_number == user_save_version;
            }
            catch(NumberFormatException ex){
                throw new SaveFileManager.DefaultLoader.IncorrectSave("arr = " + Arrays.toString(arr), version_string, ex);
            }
        }

        /* Механизм версии в сейвах asset-файлов.*/
        private void initAssetSaveVersion(String assetName) throws IOException
        {
            // Reads only the asset's first line, which must follow the same Version@<int> form; a
            // failure here stops load before any user file is read.
            String version_string=TextFile.readAssetFileLine(1,assetName);
            String[] arr=version_string.split("@");

            if (arr.length != 2) {
                throw new SaveFileManager.DefaultLoader.IncorrectSave("arr.length != 2, arr =  " + Arrays.toString(arr), version_string);
            }

            if (!arr[0].equals("Version")) {
                throw new SaveFileManager.DefaultLoader.IncorrectSave("!arr[0].equals('Version'), arr =  " + Arrays.toString(arr), version_string);
            }

            try{
                this.asset_version_number = Integer.parseInt(arr[1]);
            }
            catch(NumberFormatException ex){
                throw new SaveFileManager.DefaultLoader.IncorrectSave("arr = " + Arrays.toString(arr), version_string, ex);
            }
        }

        /* Удаляет символы табуляции из строки сейва.*/
        private String deleteTabs(String str) { return str.replaceAll("[\\t]",""); }

        /**
         * Returns the raw lines, header included. With loadFromUserSave true it reads the
         * app-private file. If that file is missing, or its version differs from the asset's, it
         * recurses with false to read the asset, deleting the outdated file first. The flag is
         * stored on entry, so after a fallback isUserSave reports false.
         */
        public List<String> getSaveData(String saveFileName,String assetName,boolean loadFromUserSave) throws IOException
        {
            List<String> list;
            loadedFromUserSave=loadFromUserSave;

            if(loadFromUserSave) {
                try {
                    list = TextFile.readTextFile(saveFileName);

                    if( !isGoodVersion(list) ){
                        // If the outdated user file cannot be deleted, loading stops with an
                        // exception instead of continuing from the asset.
                        if(!Engine.getContext().deleteFile(saveFileName)){
                            throw new RuntimeException("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0444\u0430\u0439\u043b "+saveFileName);
                        }

                        list=getSaveData(saveFileName,assetName,false);
                    }
                }
                catch( FileNotFoundException ex) {
                    list=getSaveData(saveFileName,assetName,false);
                }
            }
            else{
                list=TextFile.readAssetFile(assetName);
            }

            return list;
        }

        /**
         * An inner (non-static) class, so the message records the loader's file names, source and
         * version at the moment it is thrown.
         */
        public class LoaderObjectNotFoundException extends RuntimeException
        {
            public LoaderObjectNotFoundException(String object_name)
            {
                super("object_name = '"+object_name+"', isUserSave = "+loadedFromUserSave+ ", assetFName = "+assetFName+", userFName = "+userFName+", asset_version_number = "+asset_version_number);
            }
        }

        public class NameObjectNotFoundException extends RuntimeException
        {
            public NameObjectNotFoundException(Object obj)
            {
                super("object = '"+obj.toString()+"', isUserSave = "+loadedFromUserSave+ ", assetFName = "+assetFName+", userFName = "+userFName+", asset_version_number = "+asset_version_number);
            }
        }

        private class IncorrectSave extends RuntimeException
        {
            public IncorrectSave(String msg,String error_string) {
                super(msg + ", isUserSave = " + loadedFromUserSave + ", assetFName = " + assetFName + ", userFName = " + userFName + ", asset_version_number = " + asset_version_number+", string = '"+error_string+"'");
            }

            public IncorrectSave(String msg,String error_string,Exception ex)
            {
                super(msg + ", isUserSave = "+ loadedFromUserSave + ", assetFName = "+ assetFName + ", userFName = " + userFName + ", asset_version_number = " + asset_version_number+", string = '"+error_string+"'",ex);
            }

            public IncorrectSave(String msg) {
                super(msg + ", isUserSave = " + loadedFromUserSave + ", assetFName = " + assetFName + ", userFName = " + userFName + ", asset_version_number = " + asset_version_number);
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        /// Loader interface
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

        public void addObject(String name,LoaderObject object)
        {
            // No duplicate check: getObject returns the earliest entry for a name, while save
            // writes every entry.
            objects.add(new Pair(name,object));
        }

        public LoaderObject getObject(String name)
        {
            int cnt=objects.size();
            for(int i=0;i<cnt;i++)
            {
                Pair pair=objects.get(i);
                if(pair.key.equals(name)) return pair.obj;
            }

            throw new LoaderObjectNotFoundException(name);
        }

        /**
         * Matches by identity (==), so only the exact registered instance is found.
         */
        public String getName(LoaderObject obj)
        {
            int cnt=objects.size();
            for(int i=0;i<cnt;i++)
            {
                Pair pair=objects.get(i);
                if(pair.obj==obj) return pair.key;
            }

            throw new NameObjectNotFoundException(obj);
        }

        public void clear()
        {
            objects.clear();
        }

        /**
         * Order matters: the asset version must be known before getSaveData compares the user
         * header with it, and clear must run so list indexes match file lines in the second pass.
         */
        public void load(String userFName, String assetFName) throws IOException
        {
            this.userFName = userFName;
            this.assetFName=assetFName;

            loadedFromUserSave=false;
            clear();

            initAssetSaveVersion(assetFName);

            List<String> save=getSaveData(userFName,assetFName,true);
            Log.d("Save params: loadedFromUserSave = "+loadedFromUserSave+", assetFName = "+assetFName+", userFName = "+userFName+", asset_version_number = "+asset_version_number);

            // Index 0 is the header and is skipped in both passes; a file holding only a header
            // loads no objects.
            int cnt=save.size();

            /*Создаем объекты, перечисленные в сейве*/
            for(int i=1;i<cnt;i++)
            {
                // After tabs are removed, the line must have exactly one ';' with text after it,
                // because split drops a trailing empty payload. (i + 1) in the message is the
                // 1-based file line.
                String[] arr=deleteTabs(save.get(i)).split(";");
                if(arr.length!=2) throw new SaveFileManager.DefaultLoader.IncorrectSave("arr.length!=2 arr = "+Arrays.toString(arr)+" \u0441\u0442\u0440\u043e\u043a\u0430 \u0444\u0430\u0439\u043b\u0430 = "+(i+1),save.get(i));

                String[] loaderHalf=arr[0].split("@");
                // Class and object names cannot contain '@', though the payload may.
                if(loaderHalf.length!=2) throw new SaveFileManager.DefaultLoader.IncorrectSave("loaderHalf.length!=2 loaderHalf = "+Arrays.toString(loaderHalf)+" \u0441\u0442\u0440\u043e\u043a\u0430 \u0444\u0430\u0439\u043b\u0430 = "+(i+1),save.get(i));

                try
                {
                    // The class must load by name, have a public no-argument constructor and
                    // implement LoaderObject; any failure, the cast included, is reported as
                    // IncorrectSave for this line.
                    Class<?> cl = Class.forName(loaderHalf[0]);
                    String name=loaderHalf[1];

                    Constructor<?> constr=cl.getConstructor();
                    LoaderObject obj=(LoaderObject)constr.newInstance();

                    // Objects are only constructed here; init runs in the next pass, so every
                    // object exists before any init looks up others.
                    objects.add(new Pair(name,obj));
                }
                catch(Exception ex){
                    throw new SaveFileManager.DefaultLoader.IncorrectSave("\u0421\u0442\u0440\u043e\u043a\u0430 \u0444\u0430\u0439\u043b\u0430 = "+(i+1),save.get(i),ex);
                }
            }

            /* После того как все объекты из сейва созданы, вызываем
            их LoaderInterface-метод init для заполнения созданных объектов данными из сейва.*/
            for(int i=0;i<cnt-1;i++)
            {
                // Re-splits the same line. objects.get(i) is the object built from it, since the
                // first pass appended exactly one entry per line, in order.
                String[] arr=deleteTabs(save.get(i+1)).split(";");
                objects.get(i).obj.init(this,arr[1]);
            }
        }

        public void save()
        {
            List<String> data=new ArrayList<String>();
            // Stamping the asset's version lets this file pass isGoodVersion on the next load
            // while the asset keeps the same version.
            data.add("Version@"+asset_version_number);

            int cnt=objects.size();

            for(int i=0;i<cnt;i++)
            {
                Pair pair=objects.get(i);

                StringBuilder sb=new StringBuilder(pair.obj.getClass().getName());
                sb.append("@").append(pair.key).append(";").append(pair.obj.getSave(this));

                data.add( sb.toString() );
            }

            TextFile.createTextFile(userFName,data);
        }

        public boolean isUserSave(){
            return loadedFromUserSave;
        }

        public String getFname(){
            return userFName;
        }

        public String getAssetFName(){
            return assetFName;
        }
    }
}
