/*
 * Root of the stored XML: a map from project id to project, plus the currently reserved id. Both
 * are optional elements, so a file lacking either still reads.
 */
package com.cynotro.screamface.code.ProjectData.Project;

import java.util.LinkedHashMap;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root public class ScreamfaceProjectsData {

	/**
	 * LinkedHashMap keeps insertion order for instances built here.
	 */
	@ElementMap (required = false) private Map<Integer, ScreamfaceProject> projects = new LinkedHashMap<Integer, ScreamfaceProject>();
	/**
	 * -1 means no id is reserved.
	 */
	@Element(required = false) private int reservedId = -1;

	public ScreamfaceProjectsData() {
	}

	public ScreamfaceProjectsData(Map<Integer, ScreamfaceProject> projects) {
		this.projects = projects;
	}

	public void put(int id, ScreamfaceProject project) {
		projects.put(id, project);
	}

	public void removeProject(int id){
		projects.remove(id);
	}
	
	public Map<Integer, ScreamfaceProject> getProjects() {
		return projects;
	}

	public int getReservedId() {
		return reservedId;
	}

	public void setReservedId(int reservedId) {
		this.reservedId = reservedId;
	}
}
