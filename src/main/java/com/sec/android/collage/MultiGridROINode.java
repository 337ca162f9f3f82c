/*
 * Holds one collage region: an ordered vertex list, a path string and an integer level, which
 * MultiGridCollage writes and reads in that order. The fields are package-private, so
 * loadMultiGridData sets the level directly.
 */
package com.sec.android.collage;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * This class, which contains a ROI from the Multigrid collage
 */
public class MultiGridROINode {
    String m_szFilePath;
    ArrayList<Point> m_VertexPosList;
    int m_Level;
    /**
    * CTOR
    */
   public MultiGridROINode() {
       m_VertexPosList = new ArrayList<Point>();
   }   
   
   public void addVertexPos(Point pt) {
       m_VertexPosList.add(pt);
   }

   public void setFilePath(String filepath) {
       m_szFilePath = filepath;
   }

   public void setLevel(int level) {
       m_Level = level;
   }
   
 
   public int getVertexCount() {
       return m_VertexPosList.size();
   }

   /**
    * Returns null for an index at or past the end; a negative index throws from ArrayList.get.
    */
   public Point getVertexPos(int index) {
       if (index >= m_VertexPosList.size()) {
           return null;
       }
       return m_VertexPosList.get(index);
   }

   public String getFilePath() {
       return m_szFilePath;
   }  

   public int getLevel() {
       return m_Level;
   } 
}
