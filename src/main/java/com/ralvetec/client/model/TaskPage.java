/*
 * Groups a page's name and title with its item list, which starts as null.
 */
package com.ralvetec.client.model;

import java.util.ArrayList;

public class TaskPage {
    private String pageName = "";
    private String pageTitle = "";
    private ArrayList<TaskPageItems> pageItems = null;
}
