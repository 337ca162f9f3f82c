/* Stand-in for the image ROI library (libImageRoi.so) that libAutoReframe.so needs; the entry point is in AutoReframe.c */
int ImageRoi_standin_present = 1;
