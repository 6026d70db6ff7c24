package com.ralvetec.client.model;

/**
 * Parser attached to a task page item; no member of it is used yet.
 */
public class TaskItemParser {
}
