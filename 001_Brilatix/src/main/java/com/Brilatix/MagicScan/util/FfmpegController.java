package com.Brilatix.MagicScan.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 执行ffmpeg命令行，逐行回调输出
 */
public class FfmpegController {

    File fileTemp;
    File fileBinDir;

    public FfmpegController(File fileTemp, File fileBinDir) {
        this.fileTemp = fileTemp;
        this.fileBinDir = fileBinDir;
    }

    public int execProcess(String cmdLine, ShellUtils.ShellCallback sc, File workDir) throws IOException, InterruptedException {
        ArrayList<String> cmds = new ArrayList<String>(Arrays.asList(cmdLine.trim().split("\\s+")));
        ProcessBuilder pb = new ProcessBuilder(cmds);
        pb.directory(workDir);
        //ffmpeg的进度输出在错误流中
        pb.redirectErrorStream(true);
        Process process = pb.start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            if (sc != null) {
                sc.shellOut(line);
            }
        }
        reader.close();
        int exitVal = process.waitFor();
        if (sc != null) {
            sc.processComplete(exitVal);
        }
        return exitVal;
    }
}
