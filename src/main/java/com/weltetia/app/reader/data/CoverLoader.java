package com.weltetia.app.reader.data;
// SHELL-OLDVER (temporary, being written)
public class CoverLoader {}
