/*
 * Reads a UTF-8, comma-separated stream with opencsv and maps its rows onto NewKnowledge entities.
 * readCSVFile delegates to readCsv, which reads and discards the header row, returns the remaining
 * rows and closes its readers. getNewKnowledges then converts each row by fixed column position.
 */
package com.selviza.ejd.knowledge.daoutils;

import au.com.bytecode.opencsv.CSVReader;

import com.orhanobut.logger.Logger;
import com.selviza.ejd.knowledge.dao.NewKnowledge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TestImportCsv
{
    /**
     * Held as fields so the finally block can close whatever was opened.
     */
    private InputStreamReader isr = null;
    private BufferedReader br = null;

    public List<String[]> readCSVFile(InputStream inputStream) {
        List<String[]> data2 = readCsv(inputStream);

        return data2;

    }

    public List<String[]> readCsv(InputStream inputStream) {
        // Stays null when an IOException is caught, so callers get null rather than an empty list
        // on a read failure.
        List<String[]> data = null;


        try {
            isr = new InputStreamReader(inputStream, "utf-8");
            br = new BufferedReader(isr);

                CSVReader reader = new CSVReader(br, ',');
                // The header is consumed first, so readAll returns data rows only.
                String[] head = reader.readNext();
            Logger.d("-头的数据-"+head.length);
                data = reader.readAll();
            if (!data.isEmpty()) {
                Logger.d("-总数个数->"+data.size()+data.get(0)[0]+"-最后一条的第一个数据-"+data.get(data.size()-1)[0]);
            }

        } catch (IOException e) {
            Logger.e(e,"");
            e.printStackTrace();
        } finally {
            try {
                if (isr != null) {
                    // Closing the InputStreamReader also closes the stream passed in, so the
                    // caller's stream cannot be read again afterwards.
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    public List<NewKnowledge> getNewKnowledges(List<String[]> data) {
        List<NewKnowledge> newKnowledges = new ArrayList<>();
        // Produces one entity per row, in file order.
        for (String[] strings : data) {
            NewKnowledge knowledge = getNewKnowledge(strings);
            newKnowledges.add(knowledge);
        }
        return newKnowledges;
    }

    /**
     * Columns 0 to 14 map in order. A row with fewer fields stops at the first missing index, and
     * the partly filled entity is still returned: a 10-field row sets fields 0 to 9 and leaves
     * PdfPageNo onward unset.
     */
    private NewKnowledge getNewKnowledge(String[] strings) {
        NewKnowledge knowledge = new NewKnowledge();
        try {
            knowledge.setStandarNumber(strings[0]);
            knowledge.setStandardName(strings[1]);
            knowledge.setChapterNo(strings[2]);

            knowledge.setChapterName(strings[3]);
            knowledge.setParentChapterNo(strings[4]);
            knowledge.setContentHtml(strings[5]);
            knowledge.setContentText(strings[6]);
            knowledge.setKeywords(strings[7]);
            knowledge.setKeywordsLetter(strings[8]);
            knowledge.setKeywordsPingyin(strings[9]);
            knowledge.setPdfPageNo(strings[10]);
            knowledge.setUpdateDate(strings[11]);
            knowledge.setIsCompulsory(strings[12]);
            knowledge.setDescription(strings[13]);
            knowledge.setIsSearch(strings[14]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return knowledge;
    }
}
