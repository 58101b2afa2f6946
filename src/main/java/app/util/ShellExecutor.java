/*
 * Runs a fixed command from the ShellCommand enum as a child process and collects its standard
 * output line by line until the stream ends.
 */
package app.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ShellExecutor {
    public static final String TAG = "d.a.a.d.l.i";

    public ArrayList<String> runCommand(ShellCommand cmd) {
        ArrayList<String> result = new ArrayList<>();
        Process process;

        try {
            // Run the command
            process = Runtime.getRuntime().exec(cmd.command);
        } catch (Exception e) {
            // Returning null separates a command that could not start from one that ran and
            // printed nothing, which gives an empty list.
            return null;
        }

        BufferedWriter outStream = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader inStream = new BufferedReader(new InputStreamReader(process.getInputStream()));

        // This reads the output
        try {
            String line;
            while ((line = inStream.readLine()) != null) {
                result.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public enum ShellCommand {
        /**
         * The array is passed to exec as the argument vector, without a shell, so its first
         * element must be the program's path.
         */
        check_su_binary(new String[]{"/system/xbin/which", "su"});


        public String[] command;

        ShellCommand(String[] command) {
            this.command = command;
        }
    }
}
