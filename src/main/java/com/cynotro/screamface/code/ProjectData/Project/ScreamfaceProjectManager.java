/*
 * Persists all projects as one XML document, data.xml under the application data path, with
 * data_rec.xml kept as a copy of it. Reads go through LoadProjectData, which caches the parsed
 * ScreamfaceProjectsData in a static field. Writes go through UpdateProjectData, which writes the
 * file, refreshes that cache and then refreshes the copy. The public operations each load, change
 * the shared object and write it back, and most skip work when the SD card is unavailable. Removal
 * and reserved-id handling also delete project image files.
 */
package com.cynotro.screamface.code.ProjectData.Project;

import android.app.Activity;

import com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ScreamfaceProjectManager {

	/**
	 * Cache of the last loaded or written data; once set, LoadProjectData returns it without
	 * touching disk, so every caller shares and may change the same object.
	 */
	static ScreamfaceProjectsData screamfaceProjectsDataStatic = null;

	public static void SaveProject(Activity parent, int id, ScreamfaceProject project) throws Exception {
		if (ViewHelper.IsSDCardAvailable(parent)) {
			ScreamfaceProjectsData projectsData = LoadProjectData(parent);
			if (projectsData == null){
				projectsData = new ScreamfaceProjectsData();
			}
			// An existing entry with the same id is replaced.
			projectsData.put(id, project);

			UpdateProjectData(parent, projectsData);
		}
	}
	
	/**
	 * Returns the cached map itself, so changes to it alter the cache but reach disk only on the
	 * next UpdateProjectData; returns null when nothing could be loaded.
	 */
	public static Map<Integer, ScreamfaceProject> GetProgects(Activity parent) throws Exception {
		ScreamfaceProjectsData projectsData = LoadProjectData(parent);

		if (projectsData != null)
			return projectsData.getProjects();
		else
			return null;
	}

	public static ScreamfaceProject GetProject(Activity parent, int id) throws Exception {
		Map<Integer, ScreamfaceProject> projects = GetProgects(parent);
		return projects != null ? projects.get(id) : null;
	}

	public static void RemoveProject(Activity parent, int id, ScreamfaceProject project) throws Exception {
		ScreamfaceProjectsData projectsData = LoadProjectData(parent);
		if (projectsData != null) {
			projectsData.removeProject(id);
			// The entry is written out before the files are deleted; the passed project, not the
			// stored one, supplies the paths, and nothing is deleted when no data loaded.
			UpdateProjectData(parent, projectsData);

			//DELETE ALL PROJECT FILES (a path missing from the entry is skipped)
			if (project.getPathLeftSmileCrop() != null) ViewHelper.DeleteFile(new File(project.getPathLeftSmileCrop()));
			if (project.getPathRightSmileCrop() != null) ViewHelper.DeleteFile(new File(project.getPathRightSmileCrop()));
			if (project.getPathLeftSmile() != null) ViewHelper.DeleteFile(new File(project.getPathLeftSmile()));
			if (project.getPathRightSmile() != null) ViewHelper.DeleteFile(new File(project.getPathRightSmile()));
		}
	}

	/**
	 * Highest project id in use, or 0 for null data or no projects; for example, ids 1, 4 and 2
	 * give 4.
	 */
	public static int GetLastId(ScreamfaceProjectsData data) {
		int lastId = 0;

		if (data == null)
			return 0;

		Set<Integer> keySet = data.getProjects().keySet();
		if (keySet.size() > 0) {
			lastId = Collections.max(keySet);
		}
		return lastId;
	}

	public static void ResetReservedId(Activity parent) throws Exception {
		ScreamfaceProjectsData screamfaceProjectsData = LoadProjectData(parent);
		if (screamfaceProjectsData != null){
			// -1 marks that no id is reserved.
			screamfaceProjectsData.setReservedId(-1);
			UpdateProjectData(parent, screamfaceProjectsData);
		}
	}

	/**
	 * Frees the previously reserved id by deleting its four image files (plain and cropped for
	 * both sides), then records id as reserved and saves; with null data, a new empty set is
	 * created and written.
	 */
	public static void ManageReservedProject(Activity parent,ScreamfaceProjectsData screamfaceProjectsData, int id) throws Exception{
		if (screamfaceProjectsData == null){
			screamfaceProjectsData = new ScreamfaceProjectsData();
		}
		//Удаление зарезервированного проекта
		int reservedId = screamfaceProjectsData.getReservedId();
		// Only positive ids are treated as reserved, so the default -1 and 0 skip deletion.
		if (reservedId > 0) {
			File screamfaceOrigImageLeft = SmilePhotoPickerController.GetSmileImagePath(SmilePhotoPickerController.Smile.LEFT, reservedId, false);
			File screamfaceOrigImageRight= SmilePhotoPickerController.GetSmileImagePath(SmilePhotoPickerController.Smile.RIGHT, reservedId, false);
			File screamfaceOrigImageLeftC= SmilePhotoPickerController.GetSmileImagePath(SmilePhotoPickerController.Smile.LEFT, reservedId, true);
			File screamfaceOrigImageRightC= SmilePhotoPickerController.GetSmileImagePath(SmilePhotoPickerController.Smile.RIGHT, reservedId, true);

			ViewHelper.DeleteFile(screamfaceOrigImageLeft);
			ViewHelper.DeleteFile(screamfaceOrigImageRight);
			ViewHelper.DeleteFile(screamfaceOrigImageLeftC);
			ViewHelper.DeleteFile(screamfaceOrigImageRightC);
		}
		screamfaceProjectsData.setReservedId(id);
		UpdateProjectData(parent, screamfaceProjectsData);
	}

	/**
	 * Returns the cache when set; otherwise reads data.xml, or, when that is missing or empty,
	 * reads data_rec.xml and copies it over data.xml. Returns null when the SD card is unavailable
	 * or neither file has content.
	 */
	public static ScreamfaceProjectsData LoadProjectData(Activity parent) throws Exception {
		try {
			if (screamfaceProjectsDataStatic == null && ViewHelper.IsSDCardAvailable(parent)) {
				File projectXmlFile = new File(ViewHelper.GetApplicationDataPath() + "/data.xml");

				screamfaceProjectsDataStatic = null;
				if (projectXmlFile.exists() && projectXmlFile.length() != 0){
					Serializer serializer = new Persister();
					screamfaceProjectsDataStatic = serializer.read(ScreamfaceProjectsData.class, projectXmlFile);
				} else {
					projectXmlFile = new File(ViewHelper.GetApplicationDataPath() + "/data_rec.xml");
					if(projectXmlFile.exists() && projectXmlFile.length() != 0){
						Serializer serializer = new Persister();
						screamfaceProjectsDataStatic = serializer.read(ScreamfaceProjectsData.class, projectXmlFile);

						//обновляем рабочий файл
						File updateProjecFile = new File(ViewHelper.GetApplicationDataPath() + "/data.xml");
						if(updateProjecFile.exists()){
							updateProjecFile.delete();
						}
						ViewHelper.CopyFile(projectXmlFile,updateProjecFile);
					}
				}
			}

		}catch (Exception e){
			// A failed read falls back to data_rec.xml the same way; if that copy is empty,
			// data.xml is deleted, and if reading the copy fails too, both files are deleted,
			// leaving null and an empty store.
			if(screamfaceProjectsDataStatic == null && ViewHelper.IsSDCardAvailable(parent)){
				try {
					File projectXmlFile = new File(ViewHelper.GetApplicationDataPath() + "/data_rec.xml");
					//сбрасываем кэш
					screamfaceProjectsDataStatic = null;

					File updateProjecFile = new File(ViewHelper.GetApplicationDataPath() + "/data.xml");

					if(projectXmlFile.exists() && projectXmlFile.length() != 0){
						Serializer serializer = new Persister();
						screamfaceProjectsDataStatic = serializer.read(ScreamfaceProjectsData.class, projectXmlFile);

						//обновляем рабочий файл
						if(updateProjecFile.exists()){
							updateProjecFile.delete();
						}
						ViewHelper.CopyFile(projectXmlFile,updateProjecFile);
					} else{
						//если файл пустой. удаляем
						if(updateProjecFile.exists()){
							updateProjecFile.delete();
						}
					}

				}catch (Exception ex){
					// Reached when the copy cannot be read or copied; with both files gone and the
					// cache null, the next load returns null instead of failing again.
					File projectXmlFile = new File(ViewHelper.GetApplicationDataPath() + "/data_rec.xml");
					File updateProjecFile = new File(ViewHelper.GetApplicationDataPath() + "/data.xml");
					if (updateProjecFile.exists()){
						updateProjecFile.delete();
					}
					if(projectXmlFile.exists()){
						projectXmlFile.delete();
					}
				}
			}

		}

		return screamfaceProjectsDataStatic;

	}

	/**
	 * Does nothing without the SD card, so the cache then keeps its old value.
	 */
	public static void UpdateProjectData(Activity parent, ScreamfaceProjectsData screamfaceProjectsData) throws Exception {
		if (ViewHelper.IsSDCardAvailable(parent)) {
			File projectXmlFile = new File(ViewHelper.GetApplicationDataPath() + "/data.xml");
			// Parent folders are created first because the data path may not exist on a first
			// save.
			if (!projectXmlFile.exists()) {
				File fullpath = new File(ViewHelper.GetApplicationDataPath());
				fullpath.mkdirs();
				projectXmlFile.createNewFile();
			}
			Serializer serializer = new Persister();
			serializer.write(screamfaceProjectsData, projectXmlFile);
			// The cache is replaced only after a successful write, so a write exception leaves the
			// old cache in place.
			screamfaceProjectsDataStatic = screamfaceProjectsData;

			// recovery copy of the data file
			File projectXmlFile2 = new File(ViewHelper.GetApplicationDataPath() + "/data_rec.xml");
			ViewHelper.CopyFile(projectXmlFile, projectXmlFile2);

		}
	}
	

}
