package com.evreza.utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtility
{
	public static boolean UnpackZip(String strUnZipFolder, String strZipPath)
    {
		boolean bResult = false;
		InputStream is;
	    ZipInputStream zis = null;
	    FileOutputStream fout = null;
	    try 
	    {
	        is = new FileInputStream(strZipPath);
	        zis = new ZipInputStream(new BufferedInputStream(is));	 
	        
	        ZipEntry ze; 	 
	        byte[] buffer = new byte[1024];
	        int count;
	 
	        // Adds a trailing separator when missing, so entry names are appended as children:
	        // "out" plus "a.txt" gives "out/a.txt".
	        if ((strUnZipFolder.lastIndexOf("\\") == strUnZipFolder.length() - 1) ||
	        	(strUnZipFolder.lastIndexOf("/") == strUnZipFolder.length() - 1))		// Folder with file separator
	        {
	        	
	        }
	        else
	        {
	        	strUnZipFolder += "/";
	        }

	        // The trailing separator keeps a sibling such as "out2" from passing the startsWith
	        // check made against "out".
	        String strRootPath = new File(strUnZipFolder).getCanonicalPath() + File.separator;

	        while ((ze = zis.getNextEntry()) != null) 
	        {
	            String filename = ze.getName();
	            File fEntry = new File(strUnZipFolder + filename);

	            // Skip entries that would land outside the target folder
	            if (!fEntry.getCanonicalPath().startsWith(strRootPath))
	            {
	            	zis.closeEntry();
	            	continue;
	            }
	            
	            // Need to create directories if not exists, or it will generate an Exception...
	            if (ze.isDirectory()) 
	            {
	               fEntry.mkdirs();
	               continue;
	            }	 
	            // An archive may list files without entries for their folders
	            fEntry.getParentFile().mkdirs();
	            fout = new FileOutputStream(fEntry);	 
	            while ((count = zis.read(buffer)) != -1) 
	            {
	            	fout.write(buffer, 0, count);             
	            }	 
	            fout.close();               
	            zis.closeEntry();
	        }
	        zis.close();
	        
	        bResult = true;
	    }
	    catch(IOException e)
	    {
	        e.printStackTrace();
	    }
	    finally
	    {
	    	// Closes what a failed read or write left open; a second close does nothing
	    	try
	    	{
	    		if (fout != null) fout.close();
	    		if (zis != null) zis.close();
	    	}
	    	catch (IOException e)
	    	{
	    	}
	    }
	    
	    // True only when every entry was read without an IOException; entries skipped for escaping
	    // the folder still count as success.
	    return bResult;
    }

    
}
