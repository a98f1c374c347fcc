package com.tortemex.news2;

import java.io.Serializable;

/**
 * The answer to deleting collected documents; status 1 means deleted.
 */
public class DeleteCollectionResultBean implements Serializable {

    public int status;
}
