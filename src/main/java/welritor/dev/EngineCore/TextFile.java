/*
 * Reads bundled assets and app-private files as lines or text, and writes lists of lines to
 * app-private files, through the engine's asset manager and context. IO failures become
 * RuntimeException, except where a method declares IOException or FileNotFoundException. The save
 * loader relies on FileNotFoundException to detect a missing user file.
 */
package welritor.dev.EngineCore;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class TextFile
{
    /**
     * Returns UTF-8 lines without terminators; an empty asset gives an empty list.
     */
    public static List<String> readAssetFile(String fileName) throws IOException{ return readInputStream(Engine.getAsset().open(fileName)); }

    public static String readAssetFileAsString(String fileName)
    {
        BufferedReader reader;
        try {
            // Uses the platform default charset, unlike the UTF-8 readers here.
            reader = new BufferedReader(new InputStreamReader(Engine.getAsset().open(fileName)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        String sline;
        StringBuilder buf=new StringBuilder();

        // Appends a newline after every line, the last included, so "a" and "a\n" both come back
        // as "a\n".
        try{
            while((sline=reader.readLine())!=null) buf.append(sline).append("\n");
            reader.close();
            return buf.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lines count from 1. Past the end readLine keeps returning null, so a shorter file, or a line
     * below 1, throws.
     */
    public static String readAssetFileLine(int line,String fileName) throws IOException
    {
        BufferedReader br = new BufferedReader(new InputStreamReader(Engine.getAsset().open(fileName), "UTF8"));
        String result=null;

        for(int i=1;i<=line;i++){
            result=br.readLine();
        }
        br.close();

        if(result==null){
            throw new RuntimeException("\u0421\u0442\u0440\u043e\u043a\u0430 \u0441 \u043d\u043e\u043c\u0435\u0440\u043e\u043c "+line+" \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d\u0430. FName = "+fileName);
        }
        else return result;
    }

    /**
     * A missing file surfaces as FileNotFoundException from openFileInput; getSaveData catches it
     * to fall back to the asset.
     */
    public static List<String> readTextFile(String fileName) throws FileNotFoundException{ return readInputStream(Engine.getContext().openFileInput(fileName)); }

    private static List<String> readInputStream(InputStream inpStream)
    {
        List<String> result=new ArrayList<String>();
        String s;

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inpStream, "UTF8"));

            while ((s = br.readLine()) != null) result.add(s);
            br.close();

            return result;
        }
        catch(IOException ex){
            throw new RuntimeException(ex);
        }
    }

    /**
     * MODE_PRIVATE replaces any existing file. Lines are joined with the platform line separator
     * and no trailing newline. A null or empty list leaves an empty file.
     */
    public static void createTextFile(String fileName, List<String> data)
    {
        BufferedWriter bw;

        try {
            bw=new BufferedWriter(new OutputStreamWriter(Engine.getContext().openFileOutput(fileName, Context.MODE_PRIVATE),"UTF8"));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        try{
            if(data!=null) {
                // cnt is the last index, so a separator is written only between lines.
                int cnt = data.size() - 1;

                for (int i = 0; i <= cnt; i++) {
                    bw.write(data.get(i));
                    if (i != cnt) bw.newLine();
                }
            }

            bw.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
