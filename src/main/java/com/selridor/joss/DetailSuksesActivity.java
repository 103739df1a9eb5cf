package com.selridor.joss;

/**
 * A finished request's detail: DetailMohonActivity's screen, opened without isUpdate.
 */
public class DetailSuksesActivity extends DetailMohonActivity {
}
