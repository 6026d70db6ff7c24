/*
 * Describes one task as a name, a numeric code and a description, together with its pages and item
 * lists; the lists and the enabled flag start as null rather than empty.
 */
package com.ralvetec.client.model;

import java.util.ArrayList;

public class TaskInfo {
    private String taskName = "";
    private int taskCode = 0;
    private String taskDescription = "";
    private Boolean taskEnabled = null;

    private ArrayList<TaskPage> taskPages = null;

    private ArrayList<TaskPageItems> taskItems = null;
    private ArrayList<TaskPageItems> taskExtraItems = null;

}
