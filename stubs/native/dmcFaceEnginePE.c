/* Stand-in for the face engine library (libdmcFaceEnginePE.so) that libAutoReframe.so needs; the entry point is in AutoReframe.c */
int dmcFaceEnginePE_standin_present = 1;
