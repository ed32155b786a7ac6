package command;

import java.util.ArrayList;

/** The argv of one ffmpeg command, program name first. */
public class CommandList extends ArrayList<String> {
}
