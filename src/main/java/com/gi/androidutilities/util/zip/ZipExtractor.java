package com.gi.androidutilities.util.zip;

import com.gi.androidutilities.exceptions.CryptoException;
import com.gi.androidutilities.exceptions.EncodingException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Clase que se encarga de descomprimir un archivo zip.
 */
public class ZipExtractor
{

	/**
	 * Descomprime un archivo zip en el directorio indicado.
	 * 
	 * @param aName
	 *            Nombre del archivo a descomprimir en formato zip.
	 * @param aPath
	 *            Directorio donde se encuentra el zip.
	 * @param fileUnzip
	 *            - Directorio en donde se almacenaran los archivos
	 *            descomprimidos.
	 * @throws EncodingException
	 *             En caso de que falle
	 */
	public static void extractZip(String aName, String aPath, String fileUnzip) throws EncodingException
	{
		try
		{

			@SuppressWarnings("resource")
			ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(aPath + aName)));
			File unzipDir = new File(fileUnzip);

			byte buf[] = new byte[8192];

			if (!unzipDir.exists())
				unzipDir.mkdirs();

			// Directory entries are skipped; their folders are created on demand from each file
			// entry's path.
			for (ZipEntry ze = null; (ze = zip.getNextEntry()) != null;)
			{
				if (!ze.isDirectory())
				{
					// Entry names always use '/', so they are converted to the platform separator
					// before directory parts are split off.
					String path = ze.getName().replace('/', File.separatorChar);

					// Rechaza entradas que se escribirian fuera del directorio destino
					File outFile = new File(fileUnzip + File.separatorChar + ze.getName());
					// Canonical paths resolve ".." segments, so an entry such as "../x" fails the
					// prefix test and aborts the whole extraction.
					if (!outFile.getCanonicalPath().startsWith(unzipDir.getCanonicalPath() + File.separator))
						throw new EncodingException("");

					createParentDirectories(fileUnzip, path);

					String saveFileName = fileUnzip + File.separatorChar + ze.getName();
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveFileName), 8192);
					int nBytes = 0;
					do
					{
						// read returns -1 at the end of the current entry, not of the whole
						// archive; the loop then moves to the next entry.
						if ((nBytes = zip.read(buf, 0, 8192)) == -1)
							break;

						bos.write(buf, 0, nBytes);
					}
					while (nBytes != 0);

					bos.flush();
					bos.close();
				}
			}

			zip.close();
		}
		catch (Exception e)
		{
			// Any failure, including the path check and directory creation, ends up as this one
			// exception type.
			throw new EncodingException("");
		}
	}

	/**
	 * Crea los directorios padre de una entrada del zip.
	 * 
	 * @param currentDirectory
	 *            - Folder donde se almacenará los archivos extraidos.
	 * @param entryName
	 *            - Nombre del entry en el cual se analizará su ruta.
	 * @throws CryptoException
	 *             En caso de que no se pueda crear la carpeta.
	 */
	private static void createParentDirectories(String currentDirectory, String entryName) throws CryptoException
	{
		boolean directoriocreado = false;
		// A bare file name has no directory part, so nothing is created.
		if (entryName.lastIndexOf(File.separatorChar) != -1)
		{
			String fullPath = currentDirectory + File.separatorChar + entryName;
			String directoryPart = fullPath.substring(0, fullPath.lastIndexOf(File.separatorChar));
			File newFolder = new File(directoryPart);
			if (!newFolder.exists())
			{
				try
				{
					// mkdirs can also return false without throwing; both cases lead to the
					// exception below.
					directoriocreado = newFolder.mkdirs();
				}
				catch (SecurityException e)
				{
				}

				if (!directoriocreado)
				{
					throw new CryptoException("No se pudo crear el directorio para el Zip");
				}
			}
		}
	}

}
